/*
 * Static, synchronized list of live activities, with the most recently created one at the end.
 * AppStatus pushes each activity on create and removes it on destroy. findActivity matches by full
 * or simple class name, and finishAll finishes every entry and then clears the list.
 */
package happy.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开中的 Activity 列表，最后一个为当前界面
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void pushActivity(Activity activity) {
        // Removing first avoids duplicates and moves an activity already in the list to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 按类名（全名或简名）查找 */
    public static synchronized Activity findActivity(String name) {
        for (Activity a : activities) {
            if (a.getClass().getName().equals(name) || a.getClass().getSimpleName().equals(name)) return a;
        }
        return null;
    }

    static synchronized void finishAll() {
        // Iterates over a copy so that the list is not changed while the loop runs.
        for (Activity a : new ArrayList<>(activities)) a.finish();
        activities.clear();
    }
}
