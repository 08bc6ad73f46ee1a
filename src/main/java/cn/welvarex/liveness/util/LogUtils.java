/*
 * Writes debug messages under one fixed tag.
 */
package cn.welvarex.liveness.util;

import android.util.Log;

public class LogUtils {
    public static void log(String msg) {
        Log.d("liveness", msg);
    }
}
