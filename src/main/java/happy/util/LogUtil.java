/*
 * Routes every logging alias to Log.d, Log.i, Log.v, Log.w or Log.e, each gated by isDebug, using
 * "happy" as the tag when none is given.
 */
package happy.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    private static final String TAG = "happy";

    /**
     * Public and mutable; it starts true, so messages print until some code sets it to false,
     * which silences every method here.
     */
    public static boolean isDebug = true;

    public static void d(String msg) { d(TAG, msg); }

    /**
     * String.valueOf turns a null message into "null", because Log rejects a null message.
     */
    public static void d(String tag, String msg) { if (isDebug) Log.d(tag, String.valueOf(msg)); }

    public static void debug(String msg) { d(TAG, msg); }

    public static void debug(String tag, String msg) { d(tag, msg); }

    public static void logDebug(String msg) { d(TAG, msg); }

    public static void logDebug(String tag, String msg) { d(tag, msg); }

    public static void b(String tag, String msg) { d(tag, msg); }

    public static void i(String tag, String msg) { if (isDebug) Log.i(tag, String.valueOf(msg)); }

    public static void info(String msg) { i(TAG, msg); }

    public static void info(String tag, String msg) { i(tag, msg); }

    public static void logInfo(String msg) { i(TAG, msg); }

    public static void logInfo(String tag, String msg) { i(tag, msg); }

    public static void log(String msg) { i(TAG, msg); }

    public static void log(String tag, String msg) { i(tag, msg); }

    public static void logWithTag(String tag, String msg) { i(tag, msg); }

    public static void print(String msg) { i(TAG, msg); }

    public static void print(String tag, String msg) { i(tag, msg); }

    public static void c(String tag, String msg) { i(tag, msg); }

    public static void verbose(String tag, String msg) { if (isDebug) Log.v(tag, String.valueOf(msg)); }

    public static void w(String tag, String msg) { if (isDebug) Log.w(tag, String.valueOf(msg)); }

    public static void warn(String tag, String msg) { w(tag, msg); }

    public static void e(String msg) { e(TAG, msg); }

    public static void e(String tag, String msg) { if (isDebug) Log.e(tag, String.valueOf(msg)); }

    public static void error(String msg) { e(TAG, msg); }

    public static void error(String tag, String msg) { e(tag, msg); }

    public static void logError(String msg) { e(TAG, msg); }

    public static void logError(String tag, String msg) { e(tag, msg); }

    public static void error(Exception ex) { logException(ex); }

    public static void log(Exception ex) { logException(ex); }

    public static void printException(Exception ex) { logException(ex); }

    /**
     * The message is the exception's toString, and passing ex as the third argument makes Log
     * append its stack trace.
     */
    public static void logException(Exception ex) { if (isDebug) Log.e(TAG, String.valueOf(ex), ex); }
}
