/*
 * Reads and writes single boolean, string and long values in SharedPreferences, using either the
 * app's default preferences file or a named private file. Writes go through apply, so the
 * in-memory value changes at once and the disk write happens in the background. The methods with
 * digit suffixes use the same files as the plain ones, and most of them just forward.
 */
package happy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences 读写；不指定文件名时用默认文件
 */
public class PreferenceHelper {

    /**
     * The default file is separate from any named file, so a key written through one overload
     * group is not seen by the other.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * MODE_PRIVATE keeps the file to this app; getSharedPreferences creates the file on first use.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void put(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // and does not return defValue.
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static boolean getBoolean5(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void putBoolean5(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getString5(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    /**
     * Reads from the named file that the four-argument putString writes; the three-argument
     * getString5 reads the default file instead.
     */
    public static String getString5(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    /**
     * Writes to the default file, so getString and the three-argument getString5 see this value.
     */
    public static void putString5(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * This is the only string write that takes a file name, and it pairs with the four-argument
     * getString5.
     */
    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static long getLong5(Context context, String key, long defValue) {
        return getLong(context, key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Forwards to putLong, so getLong and getLong5 read back what either method writes.
     */
    public static void putLong4(Context context, String key, long value) {
        putLong(context, key, value);
    }
}
