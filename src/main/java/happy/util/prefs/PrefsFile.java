/*
 * Wraps one named, private SharedPreferences file for a given Context, opening it on first use and
 * keeping it together with one reused Editor. The put methods write through that Editor with
 * apply, which returns before the data reaches disk, while remove and clear3 use commit, which
 * writes synchronously.
 */
package happy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Not thread safe
 */
public class PrefsFile {

    private Context context;
    private String name;

    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    public PrefsFile(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * One Editor is kept and reused for every write; each write applies or commits right after its
     * change, so no edits stay pending between calls.
     */
    private SharedPreferences.Editor getEditor() {
        if( editor==null ) editor = getPreferences().edit();
        return editor;
    }

    private SharedPreferences getPreferences() {
        if( preferences==null ) preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return preferences;
    }

    public String getString3(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void putString3(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public boolean getBoolean3(String key, boolean defaultValue) {
        return getPreferences().getBoolean(key, defaultValue);
    }

    public void putBoolean3(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public long getLong3(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public void putLong3(String key, long value){
        getEditor().putLong(key, value).apply();
    }



    public void remove(String key){
        getEditor().remove(key).commit();
    }

    public void clear3() {
        getEditor().clear().commit();
    }
}
