/*
 * Gives static access to any number of private SharedPreferences files, addressed by file name and
 * shared by every caller in the process. init stores the Context and fresh caches and must run
 * before any other method. Each file and its Editor are then opened on first use and kept in the
 * two maps. Typed getters return the given default for absent keys, put methods apply
 * asynchronously and clear2 commits synchronously.
 */
package happy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefsStore {
    private static Context context;
    private static HashMap<String, SharedPreferences> sharedPreferencesMap;
    private static HashMap<String, SharedPreferences.Editor> editorMap;

    /**
     * Calling init again replaces both maps, so any preferences or editors cached earlier are
     * dropped and reopened on their next use.
     */
    public static void init(Context context) {
        PrefsStore.context = context;
        sharedPreferencesMap = new HashMap<>();
        editorMap = new HashMap<>();
    }

    /**
     * This map is keyed by the same file name as the preferences map, so each file gets one Editor
     * that is reused for all later writes.
     */
    private static SharedPreferences.Editor getEditor(String name) {
        SharedPreferences.Editor editor = editorMap.get(name);
        if (editor == null) {
            editor = getPreferences(name).edit();
            editorMap.put(name, editor);
        }
        return editor;
    }

    private static SharedPreferences getPreferences(String name) {
        SharedPreferences preferences = sharedPreferencesMap.get(name);
        if (preferences == null) {
            preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            sharedPreferencesMap.put(name, context.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
        return preferences;
    }

    public static String getString2(String name, String key, String defaultValue) {
        return getPreferences(name).getString(key, defaultValue);
    }

    public static void putString2(String name, String key, String value) {
        getEditor(name).putString(key, value).apply();
    }

    public static boolean getBoolean2(String name, String key, boolean defaultValue) {
        return getPreferences(name).getBoolean(key, defaultValue);
    }

    public static void putBoolean2(String name, String key, boolean value) {
        getEditor(name).putBoolean(key, value).apply();
    }

    public static long getLong2(String name, String key, long defaultValue) {
        return getPreferences(name).getLong(key, defaultValue);
    }

    public static void putLong2(String name, String key, long value) {
        getEditor(name).putLong(key, value).apply();
    }

    public static void clear2(String name) {
        getEditor(name).clear().commit();
    }
}
