package happy.ui.teenagers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import happy.application.AppStatus;
import happy.util.prefs.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class TeenagerTimerTaskTest {
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The local clock shows hour:30 now (the app reads the time of day through the default time zone). */
    private static void clockAt(int hour) {
        long day = 24 * 3600000L, offset = (hour * 3600000L + 1800000L - System.currentTimeMillis() % day) % day;
        if (offset > day / 2) offset -= day;
        if (offset <= -day / 2) offset += day;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    /** Every 5 minutes of use count; from 40 minutes on, or between 22:00 and 06:00, the password page is shown. */
    @Test
    public void timerAsksForThePasswordAfter40MinutesAndAtNight() {
        AppStatus.teenModeOn = true; // teen mode on
        Activity activity = Robolectric.setupActivity(Activity.class);
        clockAt(12);
        UserPrefs.setUseTime(35 * 60 * 1000L);
        TeenagerTimerTask task = new TeenagerTimerTask(activity);
        task.run(); // the first run only checks
        task.run();
        assertEquals(40 * 60 * 1000L, UserPrefs.getUseTime());
        assertNull(shadowOf(activity).getNextStartedActivity());
        task.run();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordActivity.TYPE_TEEN_TIMEOUT, shown.getIntExtra("type", 0));

        clockAt(23);
        UserPrefs.setUseTime(0);
        task = new TeenagerTimerTask(activity);
        task.run();
        assertEquals(SetPasswordActivity.TYPE_TEEN_NIGHT, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        task.run(); // already shown for this night
        assertNull(shadowOf(activity).getNextStartedActivity());
        clockAt(6);
        new TeenagerTimerTask(activity).run();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
