/*
 * Passes each call straight to LogUtil: debug goes to d, log to i, and both e and error go to e.
 * Both exception overloads go to logException, and the one-argument verbose adds the tag "happy".
 */
package happy.util;

/**
 * 日志输出，转给 LogUtil
 */
public class Logger {

    public static void debug(String msg) { LogUtil.d(msg); }

    public static void debug(String tag, String msg) { LogUtil.d(tag, msg); }

    public static void log(String tag, String msg) { LogUtil.i(tag, msg); }

    public static void info(String msg) { LogUtil.info(msg); }

    public static void info(Exception ex) { LogUtil.logException(ex); }

    public static void verbose(String msg) { LogUtil.verbose("happy", msg); }

    public static void verbose(String tag, String msg) { LogUtil.verbose(tag, msg); }

    /**
     * Shares its target with info(Exception), so an exception is logged the same way at either
     * level.
     */
    public static void verbose(Exception ex) { LogUtil.logException(ex); }

    public static void e(String msg) { LogUtil.e(msg); }

    public static void e(String tag, String msg) { LogUtil.e(tag, msg); }

    public static void error(String msg) { LogUtil.e(msg); }

    public static void error(String tag, String msg) { LogUtil.e(tag, msg); }
}
