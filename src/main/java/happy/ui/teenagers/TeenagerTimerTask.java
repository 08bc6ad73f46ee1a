/*
 * Runs on a Timer while teen mode is on, counting use time in CHECK_INTERVAL_MS steps that are
 * saved to UserPrefs. It opens SetPasswordActivity in night mode between RESTRICT_START and
 * RESTRICT_END, or in timeout mode once use reaches LIMIT_MS. The counter starts from the stored
 * value and is reloaded when another screen sets resetUsage.
 */
package happy.ui.teenagers;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import happy.application.ActivityStack;
import happy.application.AppStatus;
import happy.util.TimeUtil;
import happy.util.prefs.UserPrefs;

import java.util.TimerTask;

public class TeenagerTimerTask extends TimerTask {

    public static final long CHECK_INTERVAL_MS = 5 * 60 * 1000;
    public static final String RESTRICT_START = "22:00";
    public static final String RESTRICT_END = "06:00";

    private final static String LOG_TAG = "TeenagerTimerTask";

    private long LIMIT_MS = 40 * 60 * 1000;
    private long usedMillis;

    private Activity activity;
    /**
     * Reset at the start of every run, so it only keeps a second page from opening in the same
     * run.
     */
    private boolean popupShown;
    /**
     * Only ever set to true here, so the night page opens at most once per task.
     */
    private boolean inRestrictedTime;

    /**
     * Shared flag raised elsewhere so that the next run reloads usedMillis from UserPrefs.
     */
    public static boolean resetUsage;
    private boolean firstRun = true;

    public TeenagerTimerTask(Activity context) {
        this.activity = context;
        usedMillis = UserPrefs.getUseTime();
        Log.i(LOG_TAG, "TeenagerTimerTask: " + usedMillis);
    }

    @Override
    public void run() {
        Log.i(LOG_TAG, "运行之前" + usedMillis);
        popupShown = false;
        if (!AppStatus.teenModeOn) {
            // cancel stops later runs, but this run carries on; openSetPasswordPage then returns
            // early because teen mode is off.
            cancel();
        }
        if (resetUsage) {
            usedMillis = UserPrefs.getUseTime();
            resetUsage = false;
            Log.i(LOG_TAG, "run: " + usedMillis);
        }
        if (TimeUtil.getInstance().isInTimeRange(RESTRICT_START, RESTRICT_END, "HH:mm")) {
            //当前是夜里不让使用
            if (!inRestrictedTime) {
                inRestrictedTime = true;
                Log.i(LOG_TAG, "run: 在限制的时间内");
                openSetPasswordPage(SetPasswordActivity.TYPE_TEEN_NIGHT);
            }
        }

        if (usedMillis >= LIMIT_MS && !popupShown) {
            Log.i(LOG_TAG, "run: 超过40分钟");
            openSetPasswordPage(SetPasswordActivity.TYPE_TEEN_TIMEOUT);
        }
        // The first run adds nothing. With runs every 5 minutes starting from 0, the tenth run (45
        // minutes in) is the first to find 2,400,000 ms and open the timeout page, because the
        // check comes before each 300,000 ms increment.
        if (!firstRun) {
            usedMillis = usedMillis + CHECK_INTERVAL_MS;
            UserPrefs.setUseTime(usedMillis);
            Log.i(LOG_TAG, "运行之后" + usedMillis);
        }
        firstRun = false;
    }

    private void openSetPasswordPage(int teenTimeout) {
        if (!AppStatus.teenModeOn) {
            return;
        }
        if (popupShown) {
            return;
        }
        popupShown = true;
        Log.i(LOG_TAG, ActivityStack.findActivity(SetPasswordActivity.class.getName()) + " ---");
        // A page is started only when ActivityStack.findActivity returns null for
        // SetPasswordActivity's class name.
        if (ActivityStack.findActivity(SetPasswordActivity.class.getName()) == null) {
            Intent intent = new Intent(activity, SetPasswordActivity.class);
            intent.putExtra("type", teenTimeout);
            activity.startActivity(intent);
        }
    }


    public long getUsedMillis() {
        return usedMillis;
    }

    /**
     * Clears only the in-memory counter and leaves the stored value as it is.
     */
    public void resetUsedMillis() {
        usedMillis = 0;
    }

}
