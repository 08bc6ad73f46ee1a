/*
 * Turns counts into display text: plain digits below 10000, and above that, tens of thousands with
 * one decimal and the 万 suffix.
 */
package happy.util;

import java.util.Locale;

/**
 * 数字显示：一万以上显示为 x.x万
 */
public class NumberFormatter {

    public static String format(long value) {
        if (value < 10000) return String.valueOf(value);
        String s = String.format(Locale.getDefault(), "%.1f", value / 10000.0);
        // For example, 12345 gives "1.2万", while 20000 gives "2.0", which is cut to "2万".
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        return s + "万";
    }

    public static String formatCount(long value) {
        return format(value);
    }
}
