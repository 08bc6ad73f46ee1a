/*
 * Thin wrappers over android.util.Log. trace logs at verbose level as "method: name=value".
 */
package cn.welvarex.liveness.util;

import android.util.Log;

/**
 * The module's log.
 */
public class ChatMessage {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void trace(String tag, String method, String name, int value) {
        Log.v(tag, method + ": " + name + "=" + value);
    }
}
