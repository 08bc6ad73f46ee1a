/*
 * Assembles app and device metadata into a JSON string. buildExtraData gathers bundle id, SDK
 * version, device model and OS version from the private getters, adds two fixed fields, serializes
 * the map with org.json and logs it.
 */
package cn.welvarex.liveness.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.welvarex.SdkRuntime;

public class DataUtils {
    private static final String TAG = "DataUtils";

    public static String buildExtraData() {
        Map<String, String> extra = new HashMap<>();
        extra.put("bundleId", getBundleId());
        extra.put("sdkVersion", getSdkVersion());
        extra.put("deviceModel", getDeviceModel());
        extra.put("osVersion", getOsVersion());
        extra.put("detectionType", "liveness");
        extra.put("platform", "Android");
        JSONObject jsonObject = new JSONObject(extra);
        String result = jsonObject.toString();
        LogUtils.log("extraData:" + result);

        return result;
    }


    /**
     * Returns the literal string "null" when SdkRuntime.context is unset, Java null if the package
     * lookup fails, and otherwise the running context's package name.
     */
    private static synchronized String getBundleId() {
        if (SdkRuntime.context == null) {
            return "null";
        }
        PackageManager pmgr = SdkRuntime.context.getPackageManager();
        String bundleId = null;
        try {
            PackageInfo pinf = pmgr.getPackageInfo(SdkRuntime.context.getPackageName(), 0);
            bundleId = pinf.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundleId;
    }

    private static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    private static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Read from the shared SdkRuntime field at each call.
     */
    private static String getSdkVersion() {
        return SdkRuntime.sdkVersion;
    }
}
