/*
 * Reads locally stored JSON config files with Gson and caches each parsed result in a static
 * field, loading lazily on the first getter call. Each getter checks its field, calls the matching
 * load method when it is null, and returns whatever is cached. When a file is empty the field
 * stays null, so the next call reads the file again. parseConfig and saveAvatarShow replace a
 * cache directly from a JSON string. Item lookups go through findItem, which scans a GiftItems
 * list for an index string.
 */
package happy.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.BaseConfigBean;
import happy.entity.ConfigGiftSign;
import happy.entity.GiftItems;
import happy.entity.SVGInfo;

import java.util.List;
import java.util.Map;

/**
 * 下载到本地的配置文件（base config、礼物、座驾、礼物角标、动画）的读取与缓存
 */
public class ConfigManager {

    /**
     * The instance holds no state of its own; every cache is static, so all callers see the same
     * data.
     */
    private static ConfigManager instance;
    private static BaseConfigBean baseConfig;
    private static GiftItems giftItems;
    private static GiftItems avatarShow;
    private static ConfigGiftSign giftSign;
    private static Map<String, SVGInfo> svgInfos;

    /**
     * The context argument is not used; synchronized guards only the creation of the single
     * instance.
     */
    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) instance = new ConfigManager();
        return instance;
    }

    public static ConfigManager getConfigInfo(Context context) {
        return getInstance(context);
    }

    public BaseConfigBean.ConfigBean getConfig() {
        // Reads through AppStatus.instance rather than a passed context, so that static must
        // already be set.
        BaseConfigBean bean = getBaseConfig(AppStatus.instance);
        return bean == null ? null : bean.getConfig();
    }

    public List<GiftItems.ItemBean> getItem() {
        GiftItems items = getGiftItems(AppStatus.instance);
        return items == null ? null : items.getItem();
    }

    public static BaseConfigBean getBaseConfig(Context context) {
        // loadLocalConfig fills baseConfig through parseConfig; its return value is not needed
        // here.
        if (baseConfig == null) loadLocalConfig(context);
        return baseConfig;
    }

    /** 解析下载到的 base config 并缓存 */
    public static BaseConfigBean parseConfig(Context context, String json) {
        // Replaces the cache even when an earlier parse succeeded; if Gson throws on bad JSON, the
        // assignment never happens and the old value stays.
        baseConfig = new Gson().fromJson(json, BaseConfigBean.class);
        return baseConfig;
    }

    /** 读取本地缓存的 base config，没有则返回 null */
    public static BaseConfigBean loadLocalConfig(Context context) {
        String json = BitmapUtils.readFile(context, AppConstants.getBaseConfigFile());
        // An empty file returns null but leaves any earlier baseConfig in the cache.
        return TextUtils.isEmpty(json) ? null : parseConfig(context, json);
    }

    public static GiftItems getGiftItems(Context context) {
        if (giftItems == null) loadGiftConfig(context);
        return giftItems;
    }

    public static GiftItems getItemConfig(Context context) {
        return getGiftItems(context);
    }

    /** 重新读取礼物配置 */
    public static void loadGiftConfig(Context context) {
        String json = BitmapUtils.readFile(context, AppConstants.getItemConfigFile());
        // An empty file keeps the previous giftItems instead of clearing it.
        if (!TextUtils.isEmpty(json)) giftItems = new Gson().fromJson(json, GiftItems.class);
    }

    /** 按礼物编号查找 */
    public static GiftItems.ItemBean a(int index) {
        // Item indexes are compared as strings, so 12 becomes "12" before the lookup.
        return findItem(getGiftItems(AppStatus.instance), String.valueOf(index));
    }

    public static ConfigGiftSign getGiftSign(Context context) {
        // Unlike the other caches, this one has no separate load method; the read happens inline
        // whenever giftSign is still null.
        if (giftSign == null) {
            String json = BitmapUtils.readFile(context, AppConstants.getGiftItemSignFile());
            if (!TextUtils.isEmpty(json)) giftSign = new Gson().fromJson(json, ConfigGiftSign.class);
        }
        return giftSign;
    }

    /** 座驾/特效配置 */
    public static void saveAvatarShow(String json) {
        // Avatar entries are parsed into the same GiftItems type as gifts, so findItem serves
        // both.
        avatarShow = new Gson().fromJson(json, GiftItems.class);
    }

    public static void restoreAvatarShow(Context context) {
        String json = BitmapUtils.readFile(context, AppConstants.getAvatarShowFile());
        if (!TextUtils.isEmpty(json)) saveAvatarShow(json);
    }

    public static GiftItems.ItemBean getAvatarItem(Context context, String index) {
        if (avatarShow == null) restoreAvatarShow(context);
        return findItem(avatarShow, index);
    }

    public static GiftItems.ItemBean getItemBean(Context context, String index) {
        return getAvatarItem(context, index);
    }

    /** 动画配置：key -> SVGInfo */
    public static SVGInfo getSvgInfo(String key) {
        if (svgInfos == null) {
            String json = BitmapUtils.readFile(AppStatus.instance, AppConstants.getAnimationFile());
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass carries the full Map<String, SVGInfo> type at
                // runtime, so Gson builds SVGInfo values rather than generic maps.
                svgInfos = new Gson().fromJson(json, new TypeToken<Map<String, SVGInfo>>() {
                }.getType());
            }
        }
        // A missing key and an absent animation file both give null.
        return svgInfos == null ? null : svgInfos.get(key);
    }

    private static GiftItems.ItemBean findItem(GiftItems items, String index) {
        if (items == null || items.getItem() == null) return null;
        for (GiftItems.ItemBean item : items.getItem()) {
            // The first matching item wins when indexes repeat; TextUtils.equals also treats two
            // nulls as equal.
            if (TextUtils.equals(item.getIndex(), index)) return item;
        }
        return null;
    }
}
