/*
 * Returns identifiers and package details for the running device and app, turning null results
 * into empty strings or 0 so callers need no null check. The telephony reads are wrapped in
 * try/catch, since they throw SecurityException when READ_PHONE_STATE is not granted. The version
 * methods share packageInfo, which yields null when the package lookup fails.
 */
package happy.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import happy.application.AppStatus;

/**
 * 设备与安装包信息
 */
public class DeviceInfo {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        // Depends on the AppStatus.instance context being set.
        return getAndroidId(AppStatus.instance);
    }

    /** 机型 */
    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // A null TelephonyManager or any exception from the call also ends in "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getSerialId() {
        return Build.SERIAL;
    }

    /** 安装包版本号 versionCode */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** 安装包版本名 versionName */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 request only basic package info; NameNotFoundException or any other
            // exception gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** 应用图标 */
    public static int getIconResId(Context context) {
        // 0 when the application declares no icon.
        return context.getApplicationInfo().icon;
    }

    /** 分享时默认的图片：应用图标 */
    public static int getDefaultShareImageRes(Context context) {
        return getIconResId(context);
    }

    public static boolean copyToClipboard(Activity activity, String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return false;
        // The clip label is null; only the plain text is placed on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
