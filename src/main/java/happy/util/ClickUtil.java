/*
 * Treats a click as too fast when the same view was clicked less than the interval ago, keeping
 * each view's last time as a tag on that view.
 */
package happy.util;

import android.view.View;

/**
 * 防止重复点击（按 View 记录上次点击时间）
 */
public class ClickUtil {

    private static final int KEY_LAST_CLICK = 0x7f0fff01;

    public static boolean isFastClick(View view) {
        return isFastDoubleClick(view, 500);
    }

    public static boolean isFastDoubleClick(View view, int interval) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(KEY_LAST_CLICK);
        // The new time is stored before comparing, so every call restarts the window; the first
        // call on a view finds no Long and returns false.
        view.setTag(KEY_LAST_CLICK, now);
        return last instanceof Long && now - (Long) last < interval;
    }
}
