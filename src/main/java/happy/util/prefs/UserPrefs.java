/*
 * Stores the signed-in user's data in the preferences file named by prefsName through PrefsStore.
 * This covers a Gson-serialized user object, the login account, password and token, an idx string,
 * a login JSON string, a teenager-mode flag and a use-time count. Setters for account, password,
 * token and idx also fill static fields, and the getters for account, token and idx reload their
 * field from the file whenever it is empty. clearAll wipes both the file and these fields.
 */
package happy.util.prefs;

import android.text.TextUtils;

import com.google.gson.Gson;

import happy.entity.UserDetailBean;
import happy.util.CryptoUtil;
import happy.util.LogUtil;

/**
 * User Preferences
 */
public class UserPrefs {

    private final static String prefsName = "happy_user";

    private static String account;

    private static String password;

    private static String token = "";

    private static String idx;

    public static void saveUser(Object type) {
        PrefsStore.putString2(prefsName, "userJson", new Gson().toJson(type));
    }

    /**
     * With nothing stored, this returns a new empty UserDetailBean rather than null, so callers
     * always get an object.
     */
    public static UserDetailBean getUser() {
        String user = PrefsStore.getString2(prefsName, "userJson", "");
        if (!TextUtils.isEmpty(user)) {
            return new Gson().fromJson(user, UserDetailBean.class);
        }
        return new UserDetailBean() ;
    }

    /**
     * A value read from the file here is returned without being stored in the static field, so
     * each call made while the field is empty reads the file again.
     */
    public static String getPassword() {
        if (TextUtils.isEmpty(password)) {
            return PrefsStore.getString2(prefsName, "login_password", "");
        }
        return password;
    }

    public static void setPassword(String password) {
        UserPrefs.password = password;
        PrefsStore.putString2(prefsName, "login_password", password);
    }

    public static String getAccount() {
        if (TextUtils.isEmpty(account)) {
            account = PrefsStore.getString2(prefsName, "login_account", "");
        }
        return account;
    }

    public static void setAccount(String account) {
        UserPrefs.account = account;
        PrefsStore.putString2(prefsName, "login_account", account);
    }

    public static String getToken() {
        if (TextUtils.isEmpty(token)) {
            token = PrefsStore.getString2(prefsName, "login_token", "");
        }
        return token;
    }

    private static void setToken(String token) {
        UserPrefs.token = token;
        PrefsStore.putString2(prefsName, "login_token", token);
    }

    public static void saveLogin(String account, String password, String token) {
        setAccount(account);
        setPassword(password);
        setToken(token);
    }

    public static String getIdx() {
        if (TextUtils.isEmpty(idx)) {
            idx = PrefsStore.getString2(prefsName, "idx", "-1");
        }
        return idx;
    }

    /**
     * An absent idx gives the default "-1", which parses to -1. A stored value that is not a
     * decimal integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int getIdxAsInt() {
        if (TextUtils.isEmpty(idx)) {
            idx = PrefsStore.getString2(prefsName, "idx", "-1");
        }
        return Integer.valueOf(idx);
    }

    public static void setIdx(String idx) {
        UserPrefs.idx = idx;
        PrefsStore.putString2(prefsName, "idx", idx);
    }

    /**
     * Joins the current time in milliseconds, idx and token with underscores, for example
     * "<millis>_42_abc". It encrypts that string with CryptoUtil and turns the result into a
     * String. If any step throws, the error is logged and the plain token is returned instead.
     */
    public static String generateKey() {
        if (TextUtils.isEmpty(token)) {
            getToken();
        }
        try {
            String tokenUnion = System.currentTimeMillis() + "_" + getIdx() + "_" + getToken();
            String key = new String(CryptoUtil.toBytes(CryptoUtil.encrypt(tokenUnion)));
            return key;
        } catch (Exception e) {
            LogUtil.error(e);
        }
        return token;
    }

    /**
     * Clears the stored file and resets the static account, password, token and idx fields.
     */
    public static void clearAll() {
        PrefsStore.clear2(prefsName);
        account = null;
        password = null;
        token = "";
        idx = null;
    }

    public static void setLoginJson(String loginJson) {
        PrefsStore.putString2(prefsName,"loginJson",loginJson);
    }

    public static String getLoginJson() {
        return PrefsStore.getString2(prefsName,"loginJson", "");

    }
    public static void setTeenagerMode(boolean set) {
        PrefsStore.putBoolean2(prefsName,"TeenagerMode",set);
    }

    public static boolean isTeenagerMode() {
        return PrefsStore.getBoolean2(prefsName,"TeenagerMode",false);
    }

    public static void setUseTime(long useTime) {
        PrefsStore.putLong2(prefsName,"UseTime",useTime);
    }

    public static long getUseTime() {
        return PrefsStore.getLong2(prefsName,"UseTime",0L);
    }
}
