/*
 * Keeps the latest registered activity weakly, so it can still be collected; each call replaces
 * the previous one.
 */
package cn.welvarex.liveness.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Remembers the running liveness activity.
 */
public class ActivityTracker {
    private static WeakReference<Activity> current;

    public static void register(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
