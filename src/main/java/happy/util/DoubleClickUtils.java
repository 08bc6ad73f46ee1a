/*
 * One static timestamp is shared by all callers, so any two calls within interval milliseconds
 * count as a double click.
 */
package happy.util;

/**
 * 间隔内的第二次点击
 */
public class DoubleClickUtils {

    private static long lastClickTime;

    public static boolean isDoubleClick(int interval) {
        long now = System.currentTimeMillis();
        boolean dbl = now - lastClickTime < interval;
        lastClickTime = now;
        return dbl;
    }
}
