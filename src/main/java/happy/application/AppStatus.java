/*
 * Application subclass that also stores global static state: the login user, device ids, room and
 * screen state, server addresses and debug flags. onCreate sets up the channel, prefs,
 * notification channels and Fresco. It then registers lifecycle callbacks that keep ActivityStack
 * and currentActivity up to date and count started activities, so the 1v1 hall is told when the
 * app goes to the background or returns. logout clears saved login data, the user in memory, the
 * log switch and the connections, then restarts at StartActivity; exitApp finishes every activity
 * and kills the process.
 */
package happy.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.huanle.live.R;

import happy.entity.ActivePageInfo;
import happy.entity.Attribute;
import happy.entity.DataCenter;
import happy.entity.Room;
import happy.entity.UserDetailBean;
import happy.entity.UserInfo;
import happy.room.ConnectionManager;
import happy.room.HallMsgCenter;
import happy.ui.StartActivity;
import happy.util.AppLogger;
import happy.util.AppUtils;
import happy.util.NotificationHelper;
import happy.util.prefs.PrefsStore;
import happy.util.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用程序类，保存全局状态
 */
public class AppStatus extends Application {

    /**
     * Set in onCreate; logout uses it as the context that starts StartActivity.
     */
    public static AppStatus instance;
    public static Context appContext;
    /**
     * Cached pool: threads are made on demand and reused while idle.
     */
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();

    // 登录用户
    public static UserInfo userInfo = new UserInfo();
    /** 登录用户的 idx（登录回包 useridx / 保存的 idx） */
    public static int selfIdx;
    public static boolean teenModeOn;
    public static boolean loggedIn;
    /** 设备 MAC（去掉冒号）的摘要：登录的 HDStr、统计和广告回传的 mac */
    public static String macHash;
    /** 设备 IMEI，取不到时为 serialNo：登录和统计的 imei */
    public static String imei;
    /** 设备 IMSI：网页和签名参数的 udid */
    public static String imsi;
    /** 设备序列号：广告回传的 oaid */
    public static String serialNo;
    public static String teenPassword;
    public static String androidId;
    public static int appVersionCode;
    public static int activeNetworkType;
    public static long lastActiveTime;
    public static long enterTime;
    /**
     * Private; read and written only through getOpenChatPeerId and setOpenChatPeerId.
     */
    private static int openChatPeerId;
    /** 已开始（可见）的界面数，为 0 时应用在后台 */
    private int startedCount;

    // 房间 / 界面状态
    public static Room currentRoom;
    public static Attribute userAttribute;
    public static Activity currentActivity;
    public static List<ActivePageInfo> activePages;
    public static String roomIdKey;
    public static String channelCode;
    public static String deviceId;
    public static int selectedTabIndex;
    public static boolean useTestServers;
    public static boolean isGuest;
    public static boolean isHomeVisible;
    public static boolean inVideoChat;
    /** 在直播中的房间里（房间登录成功、主播上麦时置位，退出房间时清除）：主播在房间的判断；大厅重连后据此重新登录房间 */
    public static boolean inRoomIsLiving;
    public static boolean isSwitchingRoom;
    public static boolean isSplashShown;
    public static boolean isMusicPlaying;
    public static boolean isTimeoutLogin;
    public static boolean isInitialized;
    public static boolean canHide;
    public static boolean skipAgreementCheck;
    public static int bannerShowDelay;
    public static int bannerHideDelay;

    // 屏幕宽高
    public static int displayWidth;
    public static int displayHeight;
    public static int screenWidth;
    public static int screenHeight;

    // 网络 / 服务器
    public static String mobileBaseUrl;
    public static String wwwBaseUrl;
    public static String appDomain;
    public static String hallIp;
    public static String curVideoIp;
    public static String firstVideoIp;
    public static String udpHallIp;
    public static int udpHallPort;
    public static String networkServer;
    public static int networkType;
    public static String netType;
    public static int lineType;
    public static int carrierLine;
    public static List<String> dnsHosts = new ArrayList<>();
    public static Map<String, String> resolvedHostIps = new HashMap<>();

    // 设备 / 版本
    /** 设备 MAC（原样）：统计的 mac_only */
    public static String macOnly;
    public static String deviceModel;
    public static String appVersion;
    public static String versionName;
    public static int versionCode;

    // 调试开关
    public static boolean debugMode;
    public static boolean hasTeenPassword;
    public static boolean isTestEnv;
    public static boolean isTestMode;
    public static boolean writeLogEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        // The app name is read before readChannel, which may replace the default channel.
        AppConstants.channelName = getString(R.string.app_name);
        AppConstants.readChannel(this);
        PrefsStore.init(this);
        NotificationHelper.createChannels(this);
        // SoLoader 依赖 nativeLibraryDir；没有该目录时（在 JVM 上运行）不加载 so 库，Fresco 也不用本地代码（内存块用 Java 缓冲区）
        boolean noNativeLibs = getApplicationInfo().nativeLibraryDir == null;
        if (noNativeLibs) SoLoader.setInTestMode();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(noNativeLibs).build());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each created activity goes to the end of ActivityStack, so getCurrentActivity
                // returns the newest one.
                ActivityStack.pushActivity(activity);
            }

            // The post-increment test checks the count before this start, so only the step from 0
            // to 1 reports foreground, e.g. when the first page starts or a page starts again
            // after all were stopped.
            @Override
            public void onActivityStarted(Activity activity) {
                // 回到前台（第一个界面开始）：登录后告诉 1v1 大厅
                if (startedCount++ == 0 && ConnectionManager.getInstance().isLogined()) HallMsgCenter.getInstance().onAppBackground(false);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Tracks the last resumed activity; onActivityDestroyed clears it only if it still
                // points to that activity.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement reports background only when the last started activity stops
                // and the count goes from 1 to 0. A page change that starts the new page before
                // stopping the old one keeps the count above 0.
                if (--startedCount == 0 && ConnectionManager.getInstance().isLogined()) HallMsgCenter.getInstance().onAppBackground(true);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.removeActivity(activity);
                // A newer resumed activity keeps its reference; only a destroyed current activity
                // is cleared.
                if (currentActivity == activity) currentActivity = null;
            }
        });
    }

    /**
     * getUserInfo, getSelfInfo and getCurrentUser all return the same static userInfo object.
     */
    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static UserInfo getSelfInfo() {
        return userInfo;
    }

    public static UserInfo getCurrentUser() {
        return userInfo;
    }

    /** 当前打开的消息会话对方id，0 表示没有 */
    public static int getOpenChatPeerId() {
        return openChatPeerId;
    }

    public static void setOpenChatPeerId(int peerId) {
        openChatPeerId = peerId;
    }

    /**
     * Instance accessors over the static loggedIn flag.
     */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        AppStatus.loggedIn = loggedIn;
    }

    /** 退出程序 */
    public static void exitApp(Context context) {
        // Finishes every tracked activity, then ends the process at once.
        ActivityStack.finishAll();
        Process.killProcess(Process.myPid());
    }

    /**
     * 退出登录（设置页退出、被强制下线）：撤销登录建立的一切——保存的密码、令牌、登录结果和用户资料（账号留给登录页），
     * 内存中的用户，大厅和 1v1 大厅的连接——回到启动页，由用户重新登录
     */
    public static void logout(Activity activity) {
        // Keeps the account for the login page and blanks the two other stored login values.
        UserPrefs.saveLogin(UserPrefs.getAccount(), "", "");
        UserPrefs.setLoginJson("");
        UserPrefs.saveUser(new UserDetailBean());
        UserPrefs.setIdx("-1");
        DataCenter.getInstance().setCurLoginUser(null);
        AppUtils.clearUserInfo();
        // 日志开关属于这个用户：开着的话，同未在日志名单中一样关闭并还原日志文件
        if (writeLogEnabled) {
            writeLogEnabled = false;
            AppLogger.getInstance().cleanLogs(true);
        }
        loggedIn = false;
        ConnectionManager.getInstance().logout();
        HallMsgCenter.getInstance().onDestroy();
        // Sets the hall center's user id to 0 after tearing the center down.
        HallMsgCenter.getInstance().userId = 0;
        // All open pages are finished before the start page is launched.
        ActivityStack.finishAll();
        Intent intent = new Intent(instance, StartActivity.class);
        // NEW_TASK is required because instance is the Application context, not an activity;
        // CLEAR_TASK makes StartActivity the only page of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }
}
