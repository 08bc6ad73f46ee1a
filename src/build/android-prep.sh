#!/bin/bash
# usage: android-prep.sh <basedir> <buildDir> <javaHome>
# Unzips the AARs onto the class paths, runs aapt (R.java for the app and the extra R packages, the resource
# apk and Robolectric's test_config.properties), builds the native stand-ins (stubs/native) for this machine into
# <buildDir>/native (java.library.path of the tests), and lays out the sources to compile: src/main/java and stubs/
# less the first-commit files listed in src/build/excluded.txt (the ones that don't compile yet).
set -euo pipefail
BASE="$1"; BUILD="$2"; JDK="$3"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
command -v gcc >/dev/null || { echo "gcc missing: apt-get install gcc" >&2; exit 1; }
xzip() { # xzip <zip> <destdir> [unzip args...]
  local z="$1" d="$2" rc=0; shift 2; mkdir -p "$d"
  if command -v unzip >/dev/null; then
    unzip -qo "$z" "$@" -d "$d" >/dev/null 2>&1 || rc=$?
    # 1 = warning (e.g. an empty classes.jar), 11 = no matching entries
    case $rc in 0|1|11) ;; *) echo "unzip $z failed ($rc)" >&2; return $rc;; esac
  else (cd "$d" && jar xf "$z"); fi
}
AAR="$BUILD/aar"; rm -rf "$AAR"; mkdir -p "$AAR"
CLS="$BUILD/classes"; TCLS="$BUILD/test-classes"; mkdir -p "$CLS" "$TCLS"
declare -A seen=()
for scope in main test; do
  for f in "$BUILD"/aar-files/$scope/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); [ -n "${seen[$n]:-}" ] && continue; seen[$n]=1
    d="$AAR/$n"; xzip "$f" "$d"
    out="$CLS"; [ $scope = test ] && out="$TCLS" && touch "$d/.test-only"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && xzip "$j" "$out" -x 'META-INF/*'
    done
  done
done
MANIFEST="$BASE/src/main/AndroidManifest.xml"
GEN="$BUILD/generated-sources/r"; APK="$BUILD/resources.ap_"
rm -rf "$GEN"; mkdir -p "$GEN"
args=(); [ -d "$BASE/src/main/res" ] && args+=(-S "$BASE/src/main/res")
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
pkgs=()
# extra R packages the code imports (one per line)
[ -f "$BASE/src/build/extra-r-packages" ] && while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < "$BASE/src/build/extra-r-packages"
for d in "$AAR"/*/; do
  [ -e "$d/.test-only" ] && continue
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && args+=(-S "${d%/}/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${args[@]}" -I "$FW" -J "$GEN" \
  ${extra:+--extra-packages "$extra"} -F "$APK"
TC="$TCLS/com/android/tools"; mkdir -p "$TC"
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' "$MANIFEST" "$APK" "$PKG" > "$TC/test_config.properties"
# the device's native push libraries, as System.loadLibrary finds them (libMyDeliver finds librtmp beside it)
NAT="$BUILD/native"; mkdir -p "$NAT"
gcc -shared -fPIC -o "$NAT/librtmp.so" "$BASE/stubs/native/rtmp.c"
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$NAT/libMyDeliver.so" "$BASE/stubs/native/MyDeliver.c" \
  -L"$NAT" -lrtmp -Wl,-rpath,'$ORIGIN'
# sources to compile
SRC="$BUILD/filtered-sources"; rm -rf "$SRC"; mkdir -p "$SRC"
declare -A out=()
while read -r p; do p="${p%%#*}"; p="${p%"${p##*[![:space:]]}"}"; [ -n "$p" ] && out[$p]=1; done < "$BASE/src/build/excluded.txt"
n=0
for root in src/main/java stubs; do
  [ -d "$BASE/$root" ] || continue
  while IFS= read -r f; do
    [ -n "${out[$root/$f]:-}" ] && continue
    mkdir -p "$SRC/$(dirname "$f")"; ln -s "$BASE/$root/$f" "$SRC/$f"; n=$((n+1))
  done < <(cd "$BASE/$root" && find . \( -name '*.java' -o -name '*.kt' \) -printf '%P\n')
done
echo "android-prep: ${#seen[@]} AARs, $(find "$GEN" -name R.java | wc -l) R.java, resources apk $(stat -c %s "$APK") bytes, $n sources (${#out[@]} excluded)"
