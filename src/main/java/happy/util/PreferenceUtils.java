/*
 * Persists small values in the app's default SharedPreferences and whole Serializable objects in
 * private app files. All preference access goes through one lazily cached SharedPreferences
 * obtained from AppStatus.instance, and each put or remove commits synchronously. Sets and lists
 * are stored as one string joined with "#$#" and are split on that separator when read. saveObject
 * and loadObject are paired by file name, and getFileLastModified reports when such a file was
 * last written.
 */
package happy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import happy.application.AppStatus;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferenceUtils {

    private static SharedPreferences sharedPreferences;

    /**
     * Created on first use, so AppStatus.instance must already be set before any read or write
     * here.
     */
    public static SharedPreferences getPreferences() {
        if (sharedPreferences==null)
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppStatus.instance);
        return sharedPreferences;
    }

    /**
     * 存储
     */
    public static void put(String key, Boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        // commit blocks the calling thread until the write finishes. Calling clear afterwards only
        // empties this editor; it does not touch the stored values.
        editor.commit();
        editor.clear();
    }

    public static void put(String key, Long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
        editor.clear();
    }

    public static void put(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        editor.commit();
        editor.clear();
    }

    public static void put(String key, Integer value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
        editor.clear();
    }

    public static void put(String key, Set<String> value) {
        StringBuilder sb = new StringBuilder();
        for (String str : value) {
            // Each element is followed by the separator, so {"a", "b"} is stored as "a#$#b#$#". An
            // element that itself contains "#$#" splits into several entries when read back.
            sb.append(str).append("#$#");
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, sb.toString());
        editor.commit();
        editor.clear();
    }


    public static void put(String key, List<String> value) {
        StringBuilder sb = new StringBuilder();
        // Same stored format as the Set overload, so a key written by either overload can be read
        // by getStringList or getStringSet.
        for (String str : value) {
            sb.append(str).append("#$#");
        }
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, sb.toString());
        editor.commit();
        editor.clear();
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(key);
        editor.commit();
        editor.clear();
    }

    /**
     * 读取
     */

    public static int getInt2(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }


    public static String getString4(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public static Long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static List<String> getStringList(String key, List<String> value) {
        String str = getPreferences().getString(key, null);
        if (str != null) {
            // split drops the trailing empty piece left by the final separator, so "a#$#b#$#"
            // reads back as [a, b].
            String[] arr = str.split("#\\$#");
            List<String> list = new ArrayList<String>();
            for (String s : arr) {
                list.add(s);
            }
            return list;
        }

        // The value parameter is used as a default; a missing key returns it.
        return value;
    }

    public static Set<String> getStringSet(String key, Set<String> value) {
        String str = getPreferences().getString(key, null);
        if (str != null) {
            String[] arr = str.split("#\\$#");
            // Building a HashSet removes duplicates and loses the stored order.
            Set<String> result = new HashSet<String>();
            for (String s : arr) {
                result.add(s);
            }
            return result;
        }

        // As with getStringList, the value parameter is used as a default; a missing key returns it.
        return value;
    }

    public static void saveObject(Serializable ser, String file) {
        ObjectOutputStream output = null;
        try {
            // The old file is removed before writing. Exceptions are only printed, so the caller
            // gets no signal that the save failed.
            AppStatus.instance.deleteFile(file);
            output = new ObjectOutputStream(AppStatus.instance.openFileOutput(file, Context.MODE_PRIVATE));
            output.writeObject(ser);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
            }
        }
    }

    public static Serializable loadObject(String file) {
        Serializable ser = null;
        ObjectInputStream input = null;
        try {
            // Any failure, such as a missing file or an object that can no longer be deserialized,
            // returns null.
            input = new ObjectInputStream(AppStatus.instance.openFileInput(file));
            ser = (Serializable) input.readObject();
        } catch (Exception e) {
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
        return ser;
    }


    public static long getFileLastModified(String filename) {
        // getFileStreamPath resolves the name inside the app's private files directory, where
        // saveObject writes. A return of 0 means the file does not exist.
        File f = AppStatus.instance.getFileStreamPath(filename);
        if (f.exists()) {
            return f.lastModified();
        }
        return 0;
    }

}
