/*
 * Forwards error messages to LogUtil.e, so whether they print follows LogUtil.isDebug.
 */
package happy.util;

/**
 * 简短日志入口
 */
public class L {

    public static void e(String tag, String msg) { LogUtil.e(tag, msg); }
}
