/*
 * Collects static helpers for unit conversion, network and carrier checks, device details, dates,
 * constellations, resource and animation-config lookups by generated names, masking of real-name
 * data, and small I/O and lifecycle chores. Most methods stand alone; the shared state is
 * lastClickTime for click debouncing, the AppStatus login fields that clearUserInfo resets, and
 * AppStatus.instance, which buildImgHtml uses as its context. Several methods are thin aliases
 * forwarding to another method here or to DensityUtil, BlurUtils and ConfigManager.
 */
package happy.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

import java.io.Closeable;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import happy.application.AppStatus;
import happy.entity.GiftItems;
import happy.entity.SVGInfo;
import happy.entity.UserDetailBean;
import happy.entity.UserInfo;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.prefs.UserPrefs;

/**
 * 应用通用工具
 */
public class AppUtils {

    /** 当前网络：0 无网络，11 wifi，22 移动数据 */
    public static int netState;
    public static int networkType;

    private static long lastClickTime;

    /**
     * Same as dp2px; both defer to DensityUtil.dip2px.
     */
    public static int dipToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    public static int pxToDip(Context context, int px) {
        // Divides by the screen density and adds 0.5 to round, so 300 px at density 3 gives 100.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both mean offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /** 0 无网络，1 wifi，2 移动数据 */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, not just mobile data, is reported as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** 运营商：1 电信，2 联通，3 移动，4 其它 */
    public static int checkHostIsp(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // No telephony service or an empty operator code gives 4.
        if (TextUtils.isEmpty(op)) return 4;
        // Whole operator strings are matched, and any code not listed also gives 4.
        switch (op) {
            case "46003": case "46005": case "46011": return 1;
            case "46001": case "46006": case "46009": return 2;
            case "46000": case "46002": case "46004": case "46007": case "46008": return 3;
            default: return 4;
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // A null manager, connection info or address, or any exception, yields an empty
            // string.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getUserToken(Context context) {
        return UserPrefs.getToken();
    }

    public static boolean checkLogin(int userId) {
        // Zero and negative ids count as not logged in.
        return userId > 0;
    }

    /** 登录失败时清除内存中的用户信息 */
    public static void clearUserInfo() {
        // A fresh UserInfo rather than null, so code reading AppStatus.userInfo afterwards still
        // gets an object.
        AppStatus.userInfo = new UserInfo();
        AppStatus.selfIdx = 0;
        AppStatus.teenModeOn = false;
    }

    public static String formatDate(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not meant to
        // be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    public static String formatTimeWithPattern(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    public static Date parseDate(String text, String pattern) {
        try {
            // A bad pattern or unparsable text gives null, so callers must check the result.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getConstellation(int month, int day) {
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        // edges[m-1] is the first day of month m that belongs to the next sign; names has 13
        // entries so December can wrap to the first sign.
        int[] edges = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        if (month < 1 || month > 12) return "";
        // January 15 is below 20 and gives names[0]; December 25 is not below 22 and gives
        // names[12], the same sign as names[0].
        return day < edges[month - 1] ? names[month - 1] : names[month];
    }

    public static int getJsonInt(JSONObject json, String key) {
        // optInt yields 0 when the key is missing or not numeric.
        return json.optInt(key);
    }

    /** URL 编码的昵称解码 */
    public static String decodeName(String name) {
        try {
            // Decoding also turns + into a space; malformed input returns the name unchanged.
            return URLDecoder.decode(name, "UTF-8");
        } catch (Exception e) {
            return name;
        }
    }

    /** 播放地址后附上主播id */
    public static String buildUrlWithUser(String url, int userId) {
        if (TextUtils.isEmpty(url)) return url;
        // Uses & when a query already exists: a/b becomes a/b?useridx=5, and a/b?c=1 becomes
        // a/b?c=1&useridx=5.
        return url + (url.contains("?") ? "&" : "?") + "useridx=" + userId;
    }

    public static GiftItems.ItemBean findGiftItem(Context context, int giftIdx) {
        GiftItems items = ConfigManager.getGiftItems(context);
        // No config or no item list gives null.
        if (items == null || items.getItem() == null) return null;
        for (GiftItems.ItemBean item : items.getItem()) {
            // Indices are compared as strings, and the first match wins.
            if (String.valueOf(giftIdx).equals(item.getIndex())) return item;
        }
        return null;
    }

    // 等级图标：每 10 级一段，drawable level_band<N>（30 级以上同为第 3 段）
    public static int getLevelDrawableRes(Context context, int level) {
        // The band is level / 10 capped at 3, so level 25 looks up level_band2 and level 47
        // level_band3; getIdentifier returns 0 when no such drawable exists.
        return context.getResources().getIdentifier("level_band" + Math.min(level / 10, 3), "drawable", context.getPackageName());
    }

    public static Drawable getLevelDrawable(Context context, int level) {
        int res = getLevelDrawableRes(context, level);
        // An id of 0 means no such drawable, so null is returned instead of throwing.
        return res == 0 ? null : context.getResources().getDrawable(res);
    }

    public static Bitmap getLevelBitmap(Context context, int level) {
        int res = getLevelDrawableRes(context, level);
        return res == 0 ? null : BitmapFactory.decodeResource(context.getResources(), res);
    }

    /** 热门榜名次图标：drawable hot_rank<N>，没有时返回 null */
    public static Drawable getHotRankIcon(Context context, int rank) {
        int res = context.getResources().getIdentifier("hot_rank" + rank, "drawable", context.getPackageName());
        return res == 0 ? null : context.getResources().getDrawable(res);
    }

    // 动画用的等级/守护图标地址：动画配置中 moblevel<N>、hostlevel<N>、guard<N> 的图片
    public static String getLevelIconUrl(Context context, int level) {
        // The key is the LevelSvgUtils prefix plus the number; a missing config entry gives ""
        // through svgUrl.
        return svgUrl(LevelSvgUtils.mobLevelKey + level);
    }

    public static String getLevelIcon(Context context, int level) {
        return svgUrl(LevelSvgUtils.hostLevelKey + level);
    }

    public static String getGuardIconUrl(Context context, int guardLevel, int type) {
        return svgUrl(LevelSvgUtils.guardKey + guardLevel);
    }

    private static String svgUrl(String key) {
        SVGInfo info = ConfigManager.getSvgInfo(key);
        return info == null ? "" : info.getSvgaUrl();
    }

    public static String getGuardLevelName(int guardLevel) {
        return guardLevel + "级守护";
    }

    /** 数字转为图片 html，每位数字用 drawable gift_num_<c>，没有图片时保留原字符 */
    public static String buildImgHtml(String text) {
        // Needs AppStatus.instance to be set; each character, the x prefix included, is looked up
        // as its own drawable.
        Context context = AppStatus.instance;
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            int res = context.getResources().getIdentifier("gift_num_" + c, "drawable", context.getPackageName());
            // Characters without a drawable stay as text; the others become an img tag whose src
            // is the numeric resource id, not a path or URL.
            if (res == 0) sb.append(c);
            else sb.append("<img src='").append(res).append("'/>");
        }
        return sb.toString();
    }

    public static String buildGiftNumHtml(String num) {
        return buildImgHtml("x" + num);
    }

    public static String[] getMaskedVerifyInfo(Context context, UserDetailBean.RealName1Bean realName) {
        String name = realName == null ? null : realName.getRealName_();
        String phone = realName == null ? null : realName.getPhoneNum();
        // The name keeps its first character plus **; a phone of at least 7 characters keeps its
        // first 3 and last 4, so 12345678901 becomes 123****8901.
        return new String[]{
                TextUtils.isEmpty(name) ? "未认证" : name.charAt(0) + "**",
                TextUtils.isEmpty(phone) || phone.length() < 7 ? "未绑定"
                        : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4)};
    }

    public static String[] getRealNameTexts(Context context, UserDetailBean.RealName1Bean realName) {
        return getMaskedVerifyInfo(context, realName);
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and any close error is swallowed.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        return BlurUtils.blur(bitmap, radius);
    }

    public static boolean isCameraAvailable() {
        try {
            // Camera.open gives the first back-facing camera or null when there is none; a camera
            // held elsewhere throws, which also counts as unavailable.
            Camera camera = Camera.open();
            if (camera == null) return false;
            // Released at once so the probe does not keep the camera from its real user.
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 500ms 内的重复点击 */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // lastClickTime is updated on every call, fast ones included, and shared app-wide: calls
        // at 0, 300 and 900 ms return false, true, false.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** 上报异常信息 */
    public static void reportException(int step, String name, String message) {
        // The callback overrides nothing, so the report's outcome is ignored.
        ApiRequests.get(LiveApiUrls.exceptionReportUrl(name, step, message), new HttpCallback() {
        });
    }

    /** 页面销毁时释放输入法对它的引用 */
    public static void fixInputMethodLeak(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // Hidden fields are read by reflection; only those pointing at a view of this activity are
        // cleared, and any failure such as a missing field is skipped.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field f = InputMethodManager.class.getDeclaredField(name);
                f.setAccessible(true);
                Object view = f.get(imm);
                if (view instanceof android.view.View && ((android.view.View) view).getContext() == activity) {
                    f.set(imm, null);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static void release(Activity activity) {
        // Only clears the input method references.
        fixInputMethodLeak(activity);
    }
}
