/*
 * Keeps two app-wide settings, a first-open time string and a permission-dialog flag, in the
 * preferences file named by configName. It works through one lazily created instance whose getters
 * and setters pass straight to the static PrefsStore helpers, so PrefsStore.init must have run
 * first.
 */
package happy.util.prefs;

public class ConfigPrefs extends PrefsStore {
    private static ConfigPrefs instance;
    private static final String configName = "happy_config";

    private static final String KEY_OPEN_FIST_TIME = "OpenFistTime";
    private static final String KEY_PERMISSION_DIALOG = "PermissionDialog";

    private ConfigPrefs() {
    }

    /**
     * The lock covers both the null check and the creation, so concurrent first calls still end up
     * with a single instance.
     */
    public static ConfigPrefs getInstance() {
        synchronized (ConfigPrefs.class) {
            if (instance == null) {
                instance = new ConfigPrefs();
            }
        }
        return instance;
    }

    public void setOpenFirstTime(String openFistTime) {
        putString2(configName, KEY_OPEN_FIST_TIME, openFistTime);
    }

    public String getOpenFirstTime(String defaultValue) {
        return getString2(configName, KEY_OPEN_FIST_TIME, defaultValue);
    }

    public boolean getPermissionDialog() {
        return getBoolean2(configName, KEY_PERMISSION_DIALOG, false);
    }

    public void setPermissionDialog(boolean permissionDialog) {
        putBoolean2(configName, KEY_PERMISSION_DIALOG, permissionDialog);
    }

}
