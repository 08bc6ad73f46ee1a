/*
 * Downloads the app's base configuration and the further config files it points to, caches each
 * answer as JSON, and copies its values into static URL and flag fields. fetchConfig blocks while
 * it tries three fixed base-config URLs in order, moving to the next after an error answer or an
 * exception. On success it writes the cache, parses and applies the config, then requests the
 * check flags and the active event pages. applyConfig stores the values and downloads up to five
 * further files, each cached under its own key. Results reach listeners as EventBus MessageEvents
 * with action id 257 and a code: -3 on a retry, -1 or -2 when every host failed, 8 once a main
 * page URL is known.
 */
package happy.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import happy.net.ApiClient;
import happy.net.ApiRequests;
import happy.net.ApiService;
import happy.net.HttpCallback;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.ActivePageInfo;
import happy.entity.BaseConfigBean;
import happy.entity.MessageEvent;
import happy.util.BitmapUtils;
import happy.util.ConfigManager;
import happy.util.EmptyUtils;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.AppLogger;
import happy.util.PreferenceHelper;
import happy.util.prefs.UserPrefs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 封装下载 base config 和 等待下载的配置文件URL
 */

public class ConfigDownloadManager {
    private Context context;
    private ApiService api;

    /**
     * currentCall is the blocking base-config request; pendingCall is reassigned for each queued
     * request, so only the latest one is held.
     */
    private Call<ResponseBody> currentCall;
    private Call<ResponseBody> pendingCall;
    /**
     * Consumed from the front by fetchConfig; its size tells how many hosts are left to try and,
     * by difference from three, how many were already tried.
     */
    private List<String> pendingUrls = new ArrayList<>();
    /**
     * Fixed order: index 0 is the base config file, and indexes 1 to 5 line up with the five URLs
     * applyConfig builds, so URL i is cached under key i + 1.
     */
    private List<String> cacheKeys;

    ConfigDownloadManager(Context context) {
        this.context = context;

        api = ApiClient.getApi();

        cacheKeys = Arrays.asList(AppConstants.getBaseConfigFile(), AppConstants.getItemConfigFile(),
                AppConstants.getAvatarShowFile(), AppConstants.getGiftItemSignFile(),
                AppConstants.getGiftPositionFile(), AppConstants.getAnimationFile());


        // List order is the try order: the main API host first, then two fallback hosts, each URL
        // with device parameters appended.
        pendingUrls.add(LiveApiUrls.appendDeviceParams(LiveApiUrls.apiBaseUrl + LiveApiUrls.baseConfigPath));
        pendingUrls.add(LiveApiUrls.appendDeviceParams(LiveApiUrls.quliaoBaseUrl + LiveApiUrls.baseConfigBp1Path));
        pendingUrls.add(LiveApiUrls.appendDeviceParams(LiveApiUrls.suiguBaseUrl + LiveApiUrls.baseConfigBp2Path));
    }

    void fetchConfig() {
        cancelCall(currentCall);

        if (EmptyUtils.isNotEmpty(pendingUrls)) {
            int remainingSize = pendingUrls.size();
            // Fewer than three left means an earlier attempt failed, so this call is a retry: with
            // two left it logs "1" followed by the next URL, with one left "2".
            if (remainingSize < 3) {
                postMessageEvent(-3, "");
                LogUtil.e("DownloadManager retry ", 3 - remainingSize + "" + pendingUrls.get(0));
            }
        }

        // Each attempt removes one URL, so the retries below stop after three tries at most.
        String url = pendingUrls.remove(0);

        currentCall = api.get(url);

        try {
            // execute blocks the calling thread until the answer arrives, which is why
            // InitDownloadService calls this from its worker thread.
            Response<ResponseBody> response = currentCall.execute();

            // An HTTP error has no body; it is read as an empty answer and falls back like one.
            String responseStr = response.isSuccessful() ? response.body().string() : "";

            // A successful status whose body is not JSON, such as an HTML page, is treated like an
            // error and falls back to the next host.
            if (response.isSuccessful() && ImageUrlUtil.isJson(responseStr)) {
                // The raw JSON is saved before parsing, under the same key loadCachedConfig reads,
                // so a later start can reuse it without the network.
                BitmapUtils.writeFile(context, cacheKeys.get(0), responseStr);

                BaseConfigBean config = ConfigManager.parseConfig(context, responseStr);

                applyConfig(config);

                // The check flags and event pages are requested only after a fresh download, not
                // after the local fallback below.
                loadCheckInfo();

                loadActiveInfo();

            } else {
                LogUtil.e("DownloadManager failed");
                // With no hosts left, the last locally saved config is applied; -1 is posted only
                // when there is none.
                if (pendingUrls.size() == 0) {
                    LogUtil.e("DownloadManager end failed");

                    BaseConfigBean config = ConfigManager.loadLocalConfig(context);
                    if (config != null) {
                        LogUtil.e("DownloadManager end failed local");

                        applyConfig(config);
                    } else {
                        LogUtil.e("DownloadManager end failed event");

                        postMessageEvent(-1, "");
                    }
                } else {
                    LogUtil.e("DownloadManager end failed retry");

                    fetchConfig();
                }
            }
        } catch (Exception e) {
            // Exceptions include network errors and failures while parsing or applying the config;
            // after the last host this posts -2 and, unlike the error branch, applies no local
            // config.
            if (pendingUrls.size() == 0) {
                LogUtil.e("DownloadManager end catch finish");
                postMessageEvent(-2, "");
            } else {
                LogUtil.e("DownloadManager end catch retry");

                // The retry runs before the stack trace below is printed and reported, so this
                // attempt's report comes after all later attempts finish.
                fetchConfig();
            }

            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            cancelCall(currentCall);
        }
    }


    /**
     * Restores the static values from the saved base config without any network access; an empty
     * saved file leaves them unchanged. Unlike applyConfig it starts no downloads.
     */
    public static void loadCachedConfig(Context context) {
        String cachedJson = BitmapUtils.readFile(context, AppConstants.getBaseConfigFile());
        if (cachedJson.length() == 0) {
            return;
        }

        BaseConfigBean config = new Gson().fromJson(cachedJson, BaseConfigBean.class);
        storeConfigValues(config);
    }

    Call<ResponseBody> logCall;

    /**
     * Ignores an empty config; otherwise stores its values first, then queues the secondary
     * downloads, whose answers are written to disk on their own threads.
     */
    private void applyConfig(final BaseConfigBean config) {

        if (EmptyUtils.isEmpty(config)) {
            return;
        }
        storeConfigValues(config);

        final List<String> urls = new ArrayList<>();
        if (!TextUtils.isEmpty(config.getConfig().getWebPhone()))
            LiveApiUrls.liveBaseUrl = config.getConfig().getWebPhone();

        // Entries keep their positions even when empty, so the mapping to cache keys holds: the
        // animation info at index 4 is cached under cacheKeys.get(5), the animation file.
        urls.add(config.getConfig().getItemConfigURL());  //一些参数配置
        urls.add(config.getConfig().getStarInfo());
        urls.add(config.getConfig().getMobileBiaoshi());
        urls.add(config.getConfig().getSysDrawGiftTemplate());
        urls.add(config.getConfig().getAnimationInfo());

        // The draw-gift template URL, also at urls index 3, is fetched a second time here; its
        // answer is written under cacheKeys index 4, the same key the loop uses for it.
        ApiRequests.get(config.getConfig().getSysDrawGiftTemplate(),new HttpCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                new ConfigSaveThread(response, 4).start();
            }
        });

        for (int i = 0; i < urls.size(); i++) {

            // An empty URL sends no request but still uses up its index, so later entries keep
            // their keys.
            if (!EmptyUtils.isEmpty(urls.get(i))) {

                pendingCall = api.get(urls.get(i));
                // Copies the loop index into a final local, so each callback writes to the key
                // that belongs to its own URL.
                final int index = i;
                pendingCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response == null) return;
                        // The body is read and written to disk on a new thread, which keeps that
                        // I/O off the Retrofit callback thread.
                        new Thread(() -> {
                            try {
                                if (response.isSuccessful()) {
                                    String responseStr = response.body().string();
                                    // A non-JSON body is only logged, so the earlier cached file
                                    // for that key stays in place.
                                    if (response.isSuccessful() && ImageUrlUtil.isJson(responseStr)) {
                                        LogUtil.e("DownloadManager other config", urls.get(index));

                                        BitmapUtils.writeFile(context, cacheKeys.get(index + 1), responseStr);
                                    } else {
                                        LogUtil.e("DownloadManager other config", "not json " + urls.get(index));
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }).start();
                    }


                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        String url = urls.get(index);
                    }
                });
            }
        }
    }

    /**
     * Writes one config string into the cache slot at cacheIndex on its own thread; empty or
     * non-JSON content is dropped without a write.
     */
    class ConfigSaveThread extends Thread {
        private String content;
        private int cacheIndex;

        ConfigSaveThread(String content, int index) {
            this.content = content;
            this.cacheIndex = index;
        }

        @Override
        public void run() {
            super.run();
            try {
                if (!TextUtils.isEmpty(content) && ImageUrlUtil.isJson(content)) {
                    BitmapUtils.writeFile(context, cacheKeys.get(cacheIndex), content);
                    cancelCall(pendingCall);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cancelCall(pendingCall);
            }
        }
    }

    /**
     * Copies URLs and flags from the parsed config into static fields. The first group is assigned
     * unconditionally, so a null in the config replaces the earlier value. The later group only
     * overwrites when the new value is non-null. PayInfo feeds both payBaseUrl and
     * mobilePayBaseUrl.
     */
    private static void storeConfigValues(BaseConfigBean config) {
        LiveApiUrls.tokenCache = config.getConfig().getLoginWeb();
        LiveApiUrls.uidBaseUrl = config.getConfig().getAppShare();
        LiveApiUrls.payBaseUrl = config.getConfig().getPayInfo();
        LiveApiUrls.pendingUrl = config.getConfig().getAngel();
        LiveApiUrls.extraBaseUrl = config.getConfig().getShouHu();

        LiveApiUrls.defaultCheckFlag = config.getIscheck();

        LiveApiUrls.oneOnOneBaseUrl = config.getConfig().getVideoWeb();
        LiveApiUrls.liveBaseUrl = config.getConfig().getWebPhone();

        if (config.getConfig().getAppesales() != null) {
            LiveApiUrls.shareBaseUrl = config.getConfig().getAppesales();
        }
        if (config.getConfig().getShareUrl() != null) {
            LiveApiUrls.tuiBaseUrl = config.getConfig().getShareUrl();
        }
        if (config.getConfig().getControlConsole() != null) {
            LiveApiUrls.manageBaseUrl = config.getConfig().getControlConsole();
        }

        if (config.getConfig().getPayInfo() != null) {
            LiveApiUrls.mobilePayBaseUrl = config.getConfig().getPayInfo();
        }

        if (config.getConfig().getMainPage() != null) {
            LiveApiUrls.eventBaseUrl = config.getConfig().getMainPage();    //活动主页

            AppStatus.appDomain = LiveApiUrls.eventBaseUrl.replace("https://www.", "").replace("", "");
            AppStatus.mobileBaseUrl = "http://m." + AppStatus.appDomain + "/";
            AppStatus.wwwBaseUrl = "" + AppStatus.appDomain + "/";
        }
        if (config.getConfig().getSysDrawGiftTemplate() != null && !config.getConfig().getSysDrawGiftTemplate().equals("")) {
            LiveApiUrls.extraParam = config.getConfig().getSysDrawGiftTemplate();
        }

        // Code 8 is posted whenever eventBaseUrl is set, whether this config set it or an earlier
        // one did.
        if (LiveApiUrls.eventBaseUrl == null | "".equals(LiveApiUrls.eventBaseUrl)) {
        } else {
            postMessageEvent(8, ""); //获取到了那些 配置
        }
    }

    /**
     * Static so that storeConfigValues can post from loadCachedConfig as well; in this class the
     * message is always empty and only the code varies.
     */
    private static void postMessageEvent(int what, String message) {
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setActionId(257);
        messageEvent.setCode(what);
        messageEvent.setMessage(message);
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * Adds to AppStatus.activePages each event page whose REState is "1" and whose start-to-end
     * window holds the current time. Dates are parsed as "yyyy-MM-dd HH:mm:ss" in the default time
     * zone.
     */
    private void loadActiveInfo() {

        ApiRequests.get(LiveApiUrls.roomEventUrl(), new HttpCallback() {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
            }
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("====",result);
                try {
                    if(EmptyUtils.isEmpty(result)){

                        return;
                    }
                    // A new list is made only when the current one is empty, so entries already
                    // there stay and each call appends to them.
                    if (EmptyUtils.isEmptyList(AppStatus.activePages)) {
                        AppStatus.activePages = new ArrayList<>();
                    }

                    JSONObject jo = new JSONObject(result);
                    JSONArray ja = jo.optJSONArray("Info");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            ActivePageInfo activePage = new ActivePageInfo(ja.getJSONObject(i));
                            if ("1".equals(activePage.REState)) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long timeStamp = System.currentTimeMillis();
                                long startStamp = format.parse(activePage.StartDate).getTime();
                                // 结束时间只在已开始时解析
                                if (timeStamp >= startStamp && timeStamp <= format.parse(activePage.EndDate).getTime()) {
                                    AppStatus.activePages.add(activePage);
                                    if (!TextUtils.isEmpty(activePage.Displaytime)) {
                                        // Display and interval times arrive in seconds: "5"
                                        // becomes a 5000 ms delay. A later matching page
                                        // overwrites the delays set by an earlier one.
                                        AppStatus.bannerShowDelay = Integer.parseInt(activePage.Displaytime) * 1000;
                                    }
                                    if (!TextUtils.isEmpty(activePage.IntervalTime)) {
                                        AppStatus.bannerHideDelay = Integer.parseInt(activePage.IntervalTime) * 1000;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Reads three integer check flags from the "data" object; optInt gives 0 for a missing key,
     * and a missing "data" object leaves all three flags unchanged.
     */
    private void loadCheckInfo() {
        ApiRequests.get(LiveApiUrls.androidIsCheckUrl(), new HttpCallback() {
            @Override
            public void onFailure(String result) {
                super.onFailure(result);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Log.e("getIsCheckInfo", result);

                try {
                    JSONObject jo = new JSONObject(result).getJSONObject("data");
                    LiveApiUrls.liveCheckFlag = jo.optInt("LIsCheck");
                    LiveApiUrls.positionCheckFlag = jo.optInt("BIsCheck");
                    LiveApiUrls.tabCheckFlag = jo.optInt("GIscheck");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * logCall is not included here.
     */
    public void cancelCalls() {
        cancelCall(currentCall);
        cancelCall(pendingCall);
    }

    /**
     * 判断是否记录本地日志
     */
    public void uploadLogInfo() {
        // Sets the write-log switch from a server list of user ids. A user id of 0 or less sends
        // no request.
        LogUtil.d("getLogInfo myId = " + UserPrefs.getIdxAsInt());
        if (UserPrefs.getIdxAsInt() <= 0) return;

        logCall = api.get(LiveApiUrls.userLogGetUrl());
        logCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null) {
                    cancelCall(logCall);
                    return;
                }

                AppStatus.threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.isSuccessful()) {
                                String responseStr = response.body().string();
                                // The user id is checked again on the worker thread, so a user
                                // whose id has meanwhile dropped to 0 or below changes nothing.
                                if (!TextUtils.isEmpty(responseStr) && UserPrefs.getIdxAsInt() > 0) {
                                    LogUtil.e("getLogInfo responseStr", responseStr);
                                    LogUtil.d("getLog myId = " + UserPrefs.getIdxAsInt());
                                    JSONObject jo = new JSONObject(responseStr);
                                    JSONArray ja = jo.optJSONArray("ids");
                                    // An empty "ids" array leaves both the switch and the saved
                                    // preference unchanged.
                                    if (ja.length() > 0) {
                                        boolean matched = false;
                                        // For ids [12, 45] and user 45 the loop stops at the
                                        // second entry with matched true; for user 7 matched stays
                                        // false, which switches logging off.
                                        for (int i = 0; i < ja.length(); i++) {
                                            int id = ja.optInt(i);
                                            LogUtil.d("getLog id = " + id);

                                            if (id == UserPrefs.getIdxAsInt()) {
                                                matched = true;
                                                break;
                                            }
                                        }

                                        AppStatus.writeLogEnabled = matched;
                                        // Saved under "USER"/"writeLog" so the choice persists
                                        // beyond AppStatus.
                                        PreferenceHelper.put(context, "USER", "writeLog", matched);

                                        //关闭日志记录，需要把日志文件还原成初始状态
                                        if (!AppStatus.writeLogEnabled) {
                                            AppLogger.getInstance().cleanLogs(true);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancelCall(pendingCall);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                cancelCall(pendingCall);
            }
        });
    }

    private void cancelCall(Call call) {
        // 空实现，请求不会被取消
    }
}
