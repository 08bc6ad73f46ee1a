/*
 * Static entry points over SenseStickerUtils for loading sticker files and looking them up by
 * index, plus a reader for the logged-in user's id from UserPrefs. putInt and load both start
 * sticker loading, and only load takes a completion callback. getData returns the resulting
 * name-to-path map, and clear cancels the running job.
 */
package happy.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Map;

import happy.util.prefs.UserPrefs;

/**
 * 贴纸资源（SenseStickerUtils）与登录信息的入口
 */
public class PrefsHelper {

    public static final PrefsHelper instance = new PrefsHelper();

    /** 预先加载 dirName 下的 count 个贴纸文件 */
    public void putInt(Context context, String dirName, int count) {
        SenseStickerUtils.INSTANCE.initStickers(context, dirName, count);
    }

    public static class Companion {

        /** 加载贴纸文件，完成后在主线程回调 */
        public static void load(Context context, String dirName, int count, Runnable success) {
            // The Kotlin function type expects a Unit result, so the Runnable is wrapped and
            // Unit.INSTANCE is returned.
            SenseStickerUtils.INSTANCE.initStickers(context, dirName, count, () -> {
                success.run();
                return kotlin.Unit.INSTANCE;
            });
        }

        /** 贴纸文件名 -> 本地路径 */
        public static Map<String, String> getData() {
            Map<String, String> paths = SenseStickerUtils.INSTANCE.getStickerEffectPaths();
            // Callers get an empty map instead of null whenever SenseStickerUtils has no paths.
            return paths == null ? Collections.emptyMap() : paths;
        }

        public static void clear() {
            SenseStickerUtils.INSTANCE.cancelJOb();
        }
    }

    public static class Sticker {

        public static String titleAt(int index) {
            return SenseStickerUtils.INSTANCE.getStickerByIndex(index);
        }

        /** pk 贴纸 */
        public static String clearedTitleAt(int index) {
            return SenseStickerUtils.INSTANCE.getPkStickerByIndex(index);
        }
    }

    public static class LoginPrefs {

        /** 已登录用户的 idx，没有时返回 defValue */
        public static int getUserId(int defValue) {
            String idx = UserPrefs.getIdx();
            // An empty or non-digit idx gives defValue. A digit string too long for an int makes
            // parseInt throw NumberFormatException.
            return TextUtils.isEmpty(idx) || !TextUtils.isDigitsOnly(idx) ? defValue : Integer.parseInt(idx);
        }
    }
}
