/*
 * Shared process-wide holder for session state: the last location, a sparse map of tab request
 * addresses, the cached tab list JSON, the logged-in user, and farm task flags with their target
 * ids. The tab JSON and both farm flags are written to preferences under fixed keys, so they
 * outlast a restart. The tab list falls back to preferences when memory is empty, and the farm
 * flags are always read from there. Setting a farm flag also records AVConfig.peerid as the target
 * id, or clears it.
 */
package happy.entity;

import android.util.SparseArray;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

import happy.application.AppStatus;
import happy.util.EmptyUtils;
import happy.util.PreferenceHelper;
import happy.util.prefs.UserPrefs;

public class DataCenter {
    public BDLocation getLastLocation() {
        return lastLocation;
    }

    public void setLastLocation(BDLocation lastLocation) {
        this.lastLocation = lastLocation;
    }

    /**
     * Kept only in memory, so unlike the tab list and farm flags it is lost when the process ends.
     */
    private BDLocation lastLocation;
    private SparseArray<String> mainTabRequestMap;
    private String lastMainTabList;
    private final String SP_MAINTAB_KEY = "SP_MAINTAB_KEY";
    private final String SP_FARM_WATCHTASK_KEY = "SP_FARM_WATCHTASK_KEY";
    private final String SP_FARM_CHATTASK_KEY = "SP_FARM_CHATTASK_KEY";
    public static final String SP_PROTOCOL_DIALOG_KEY = "SP_PROTOCOL_DIALOG_KEY";

    /**
     * The constructor is public, so new DataCenter() builds an instance separate from the one
     * getInstance shares.
     */
    public DataCenter() {}

    /**
     * Holder is initialised on the first getInstance call, so the shared instance is created
     * lazily and exactly once under the JVM's class-initialisation rules.
     */
    private static class Holder {
        private static final DataCenter INSTANCE = new DataCenter();
    }

    public static DataCenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 获取MainActivty的tab title接口地址list
     */
    public SparseArray<String> getMainTabRequestMap() {
        return mainTabRequestMap;
    }

    /**
     * 设置MainActivty的tab title接口地址list
     */
    public void setMainTabRequestMap(int mapSize) {
        // A size of zero or less falls back to a capacity of 5. Every call replaces the map and
        // drops its entries, and getMainTabRequestMap returns null until this has run once.
        this.mainTabRequestMap = new SparseArray<>(mapSize > 0 ? mapSize : 5);
    }

    /**
     * 获取上一次得到的mainActivity的tabtitle的json数据
     */
    public String getLastMainTabListStr() {
        // Memory wins when non-empty; otherwise the stored preference is read, and an empty stored
        // value yields "".
        if (EmptyUtils.isNotEmpty(lastMainTabList)) {
            return lastMainTabList;
        } else {
            return EmptyUtils.isNotEmpty(PreferenceHelper.getString5(AppStatus.instance, SP_MAINTAB_KEY, ""))
                    ? PreferenceHelper.getString5(AppStatus.instance, SP_MAINTAB_KEY, "") : "";
        }
    }

    /**
     * 获取上一次得到的mainActivity的tabtitle的Bean对象
     */
    public HomeTabTitleData getLastMainTabList() {
        if (EmptyUtils.isNotEmpty(lastMainTabList)) {
            // A new Gson parses on each call, so every call returns a fresh HomeTabTitleData;
            // malformed JSON makes Gson throw.
            return new Gson().fromJson(lastMainTabList, HomeTabTitleData.class);
        } else {
            // Returns null when neither memory nor preferences hold any text.
            return EmptyUtils.isNotEmpty(PreferenceHelper.getString5(AppStatus.instance, SP_MAINTAB_KEY, ""))
                    ? new Gson().fromJson(PreferenceHelper.getString5(AppStatus.instance, SP_MAINTAB_KEY, ""), HomeTabTitleData.class) : null;
        }
    }

    /**
     * 保存mainActivity的tabtitle的json数据
     */
    public void setLastMainTabList(String tabJsonStr) {
        // Sets memory first, then persists, so the next read is served from memory without
        // touching preferences.
        this.lastMainTabList = tabJsonStr;
        PreferenceHelper.putString5(AppStatus.instance, SP_MAINTAB_KEY, tabJsonStr);
    }

    /**
     * 当前登录的用户信息
     */
    private UserDetailBean curLoginUser;

    /**
     * 获取当前登录的用户信息
     */
    public UserDetailBean getCurLoginUser() {
        // Loads from UserPrefs on the first call only; if that returns null, the next call tries
        // again.
        if (curLoginUser == null) {
            curLoginUser = UserPrefs.getUser();
        }
        return curLoginUser;
    }

    /**
     * 设置当前登录的用户信息
     *
     * @param curLoginUser 用户信息
     */
    public void setCurLoginUser(UserDetailBean curLoginUser) {
        this.curLoginUser = curLoginUser;
    }

    /**
     * 农场的观看主播任务标志
     */
    private boolean hasFarmWatchTask;

    /**
     * 是否有农场的观看主播任务标志
     */
    public boolean hasFarmWatchTask() {
        // Reads the stored preference, default false, rather than the in-memory field.
        return PreferenceHelper.getBoolean5(AppStatus.instance, SP_FARM_WATCHTASK_KEY, false);
    }

    /**
     * 设置农场的观看主播任务标志
     */
    public void setHasFarmWatchTask(boolean hasFarmWatchTask) {
        this.hasFarmWatchTask = hasFarmWatchTask;
        PreferenceHelper.putBoolean5(AppStatus.instance, SP_FARM_WATCHTASK_KEY,hasFarmWatchTask);
        // Clearing the flag zeroes lastWatchAnchorId. Setting it copies AVConfig.peerid as it is
        // at call time, so that value must be current first.
        if (!hasFarmWatchTask) {
            lastWatchAnchorId = 0;
        } else {
            lastWatchAnchorId = AVConfig.peerid;
        }
    }

    /**
     * 农场的聊天任务标志
     */
    private boolean hasFarmChatTask;

    /**
     * 是否有农场的聊天任务标志
     */
    public boolean hasFarmChatTask() {
        return PreferenceHelper.getBoolean5(AppStatus.instance, SP_FARM_CHATTASK_KEY, false);
    }

    /**
     * 设置农场的聊天任务标志
     */
    public void setHasFarmChatTask(boolean hasFarmChatTask) {
        this.hasFarmChatTask = hasFarmChatTask;
        PreferenceHelper.putBoolean5(AppStatus.instance, SP_FARM_CHATTASK_KEY, hasFarmChatTask);
        // Clearing the chat flag also resets farmChatCount to 0, so a new task starts counting
        // from zero.
        if (!hasFarmChatTask) {
            farmChatCount = 0;
            lastChatAnchorId = 0;
        } else {
            lastChatAnchorId = AVConfig.peerid;
        }
    }

    /**
     * 农场的聊天任务文字数目
     */
    private int farmChatCount;

    /**
     * 获取农场的聊天任务文字数目
     */
    public int getFarmChatCount() {
        return farmChatCount;
    }

    /**
     * 设置农场的聊天任务文字数目
     */
    public void setFarmChatCount(int farmChatCount) {
        this.farmChatCount = farmChatCount;
    }

    /**
     * 最后一轮聊天任务的目标主播
     */
    private int lastChatAnchorId;

    /**
     * 获取最后一轮聊天任务的目标主播
     */
    public int getLastChatAnchorId() {
        return lastChatAnchorId;
    }

    /**
     * 设置最后一轮聊天任务的目标主播
     */
    public void setLastChatAnchorId(int lastChatAnchorId) {
        this.lastChatAnchorId = lastChatAnchorId;
    }

    /**
     * 最后一轮观看任务的目标主播
     */
    private int lastWatchAnchorId;

    /**
     * 获取最后一轮观看任务的目标主播
     */
    public int getLastWatchAnchorId() {
        return lastWatchAnchorId;
    }

    /**
     * 设置最后一轮观看任务的目标主播
     */
    public void setLastWatchAnchorId(int lastWatchAnchorId) {
        this.lastWatchAnchorId = lastWatchAnchorId;
    }
}
