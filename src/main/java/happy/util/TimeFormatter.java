/*
 * Time helpers that format a millisecond duration as hours, minutes and seconds, and compare two
 * instants by calendar day or by a 24-hour window.
 */
package happy.util;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时长与日期判断
 */
public class TimeFormatter {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** 毫秒时长 -> HH:mm:ss */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        // Hours are not wrapped: 90061000 ms is 90061 s, which gives 25:01:01.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public static boolean isSameDay(long time1, long time2) {
        // Both calendars use the default time zone, so the comparison is of local calendar days.
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        a.setTimeInMillis(time1);
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** last 距 now 不到一天 */
    public static boolean isWithinPeriod(long now, long last) {
        // A last that is later than now gives a negative difference, which also counts as within.
        return now - last < DAY;
    }
}
