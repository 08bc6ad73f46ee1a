/*
 * Main screen of the live-streaming app: it hosts a three-tab bottom bar whose tabs switch between
 * the live home, rank and personal fragments. Start-up work is split across the lifecycle:
 * onCreate does the teen-mode check, push registration, server config, tabs, offline-gift summary
 * and update check, while the first window focus starts the worker thread, cocos view, network
 * receiver and action config. It listens on EventBus and routes user-detail, socket and response
 * events to the dialogs, HallMsgCenter and ConnectionManager. Room entry from an external link
 * fills the static AVConfig fields before offering LiveShowActivity, and onDestroy releases the
 * handler, UDP client, receiver and event subscription.
 */
package happy.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.BaseMainActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import happy.LiveShowActivity;
import happy.RankHallFragment;
import happy.RealnameAuthentication;
import happy.StartingLiveActivity;
import happy.WebViewActivity;
import happy.application.AppStatus;
import happy.entity.AVConfig;
import happy.entity.BaseConfigBean;
import happy.entity.DataCenter;
import happy.entity.MessageEvent;
import happy.entity.NoBroadcastRst;
import happy.entity.UserDetailBean;
import happy.event.Response2;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.net.ResultCallback;
import happy.receiver.NetworkStateReceiver;
import happy.room.ConnectionManager;
import happy.room.HallMsgCenter;
import happy.room.SocketEvent2;
import happy.room.UdpLoginClient;
import happy.ui.hometab.MainFragment;
import happy.ui.minetab.PersonInfoFragment;
import happy.ui.teenagers.TeenModeTipsDialog;
import happy.ui.teenagers.TeenagersMainActivity;
import happy.util.AppConstants;
import happy.util.AppUpdater2;
import happy.util.AppUtils;
import happy.util.ConfigManager;
import happy.util.DensityUtil;
import happy.util.FragmentSwitcher;
import happy.util.LiveApiUrls;
import happy.util.Logger;
import happy.util.PreferenceHelper;
import happy.util.PreferenceUtils;
import happy.util.TimeUtil;
import happy.util.ToastUtils;
import happy.view.bottombar.BottomView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.cocos2dx.utils.Cocos2dxUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 娱乐直播主页面
 */
public class MainActivity extends BaseMainActivity {
    public static int liveTabIndex = 1;
    public static int rankTabIndex = 2;

    /**
     * MainActivity and fragments onRequestPermissionsResult  requestCode is 17
     */
    public static final int mainFragmentRequestCode = 17;

    /**
     * Guards the one-time setup in onWindowFocusChanged, so regaining focus later does not start a
     * second worker thread or register the network receiver twice.
     */
    private boolean initialized;

    // 网络状态监听广播
    private NetworkStateReceiver networkStateReceiver;

    /**
     * Created inside initBottomBar through initFragments, so it is null until that step runs; the
     * tab listener and onDestroy both use it.
     */
    private FragmentSwitcher fragmentSwitcher;

    /**
     * Holds the same value as the camera request code that onRequestPermissionsResult compares as
     * a literal.
     */
    private final int cameraRequestCode = 91;



    private BottomView bottomBar;

    /**
     * Read from the launching intent's "type" extra, with 2 when the extra is absent.
     */
    public int launchType;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the status-bar fit is applied to the window before the
        // base activity sets anything up.
        DensityUtil.fitStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        launchType = getIntent().getIntExtra("type",2);
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Screen size is global and filled only once here; a value already set by an earlier
        // activity is kept.
        if (AppStatus.screenWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            AppStatus.screenWidth = displayMetrics.widthPixels;
            AppStatus.screenHeight = displayMetrics.heightPixels;
        }

        // The teen-mode answer arrives asynchronously, so the rest of onCreate still runs even
        // when the callback later finishes this screen.
        checkTeenagersStatus();

        // Mode 0 is private mode; push registration is on unless the "liveAlert" setting was saved
        // as false.
        SharedPreferences settings = getSharedPreferences("Setting", 0);
        boolean liveAlert = settings.getBoolean("liveAlert", true);
        if (liveAlert){
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    // The callback data is cast to String and sent as the push token to the
                    // server; a failed registration is silently ignored.
                    ApiRequests.get(LiveApiUrls.xgTokenUrl((String) data), new HttpCallback());
                    Logger.error(TAG, "信鸽注册成功 ---------Token=》" + data);
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                }
            });
        }



        // Must run before initBottomBar so the hall address and port are in AppStatus before any
        // fragment or UDP login needs them.
        loadServerConfig();
        initBottomBar();
        // Version info is read from the package manager only when it has not been filled yet;
        // lookup failure just leaves it empty.
        if (TextUtils.isEmpty(AppStatus.versionName)){
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                AppStatus.versionName = packageInfo.versionName;
                AppStatus.versionCode = packageInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        loadNoBroadcastInfo();

        checkAppUpdate();
    }
    private void loadNoBroadcastInfo() {
        // Asks the server for what happened while the current user was offline; the user id comes
        // from the logged-in user in DataCenter.
        ApiRequests.get(LiveApiUrls.noBroadcastInfoUrl(DataCenter.getInstance().getCurLoginUser().getUserid()), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                NoBroadcastRst ber = new Gson().fromJson(response, NoBroadcastRst.class);
                // Only a status of 0 is treated as success, and only the first info entry is read;
                // a user count of zero shows nothing.
                if (ber.getStatus() == 0) {
                    NoBroadcastRst.InfoBean infoBean = ber.getInfo().get(0);
                    if (infoBean.getUsercount() > 0){
                        showNoBroadcastDialog(infoBean);
                    }
                }
            }

            @Override
            public void onFailure(String failReason) {
                super.onFailure(failReason);
            }
        });
    }

    private void showNoBroadcastDialog(NoBroadcastRst.InfoBean infoBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_no_broadcast, null);
        // The dialog is cancelable and has no buttons, so it is closed by back or touching
        // outside.
        AlertDialog dialog = builder.setView(view)
                .setCancelable(true)
                .create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        // Builds the tip from three numbers of the first info entry: gift senders, intimacy gained
        // and points earned.
        tvTip.setText("下线期间总共"+infoBean.getUsercount()+"位用户给你送过礼物,获得亲密度"+infoBean.getSumqinmidu()+",收益"+infoBean.getSumscore()+"积分");
        dialog.show();
    }

    private void showTeenModeDialogDaily() {
        // Stores the last day the tip was shown as a "yyyy-MM-dd" string; the first launch on a
        // day finds a different string, saves today and shows the tip, while later launches that
        // day find an equal string and skip it.
        String OpenFistTime = PreferenceUtils.getString4("OpenFistTime", "");
        String currentTime = TimeUtil.getInstance().format("yyyy-MM-dd");
        Log.i(TAG,"showTeenMode: "+OpenFistTime+currentTime);
        if (!OpenFistTime.equals(currentTime)){
            PreferenceUtils.put("OpenFistTime", currentTime);
            new TeenModeTipsDialog(this).show();
        }
    }

    private void checkTeenagersStatus(){
        ApiRequests.fetchTeenMode(new ResultCallback() {
            @Override
            public void onResult() {
                // With teen mode on, this screen is replaced with the teenager main screen and
                // finished; otherwise only the daily tip is shown.
                if (AppStatus.teenModeOn) {
                    MainActivity.this.startActivity(new Intent(MainActivity.this,TeenagersMainActivity.class));
                    MainActivity.this.finish();
                }else {
                    showTeenModeDialogDaily();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the screen size only if it is still zero, for example when onCreate ran before the
        // value was available.
        if (AppStatus.screenWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            AppStatus.screenWidth = displayMetrics.widthPixels;
            AppStatus.screenHeight = displayMetrics.heightPixels;
        }
    }



    private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        Logger.info("registerReceiver mNetworkStateReceiver.");
        // Registered from onWindowFocusChanged only, so the receiver exists only after the first
        // focus.
        registerReceiver(networkStateReceiver, intentFilter);
    }

    private void unregisterNetworkReceiver() {
        Logger.info("unregisterReceiver mNetworkStateReceiver.");
        unregisterReceiver(networkStateReceiver);
    }

    /**
     * 初始化cocos
     */
    private void initCocos2d() {
        // Cocos is set up once per process: when its context is already set, the view is not
        // created or added again.
        if (Cocos2dxUtils.getContext() == null) {
            Logger.error("cocos","初始化cocos");
            Cocos2dxUtils.getInstance().initCocos2dxView(this);
            FrameLayout fl = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
            View contentView = Cocos2dxUtils.getInstance().getFrameOut();
            // The cocos frame is added to the window's content root, on top of the layout set in
            // onCreate.
            fl.addView(contentView);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        int action = event.getActionId();
        // 266 is the same code onLiveButtonClicked passes to fetchUserDetail, so this branch
        // finishes the certify flow once the user detail with the head image has arrived.
        if (action == 266) {
            Logger.error(TAG, "个人信息获取成功");
            UserDetailBean loginResponseBean = (UserDetailBean) event.getArgs();
            if (loginResponseBean == null) {
                ToastUtils.showToast("请刷新重试");
            } else {
                showCertifyDialog(loginResponseBean.getHeadImg());
            }
        }else if (action == 276) {
            if (bottomBar != null) {
                // Index 1 is the second tab, which initBottomBar adds as the rank tab.
                bottomBar.selectTabAt(1);
            }
        }
    }
    private void applyActionConfig() {
        ConfigManager configManager = ConfigManager.getInstance(getApplicationContext());
        BaseConfigBean.ConfigBean config = configManager.getConfig();
        BaseConfigBean.ConfigBean.ActionBean action = config.getAction();
        // Each field is copied only when non-empty, so a blank server value leaves the current
        // AppConstants.ActionConfig value in place.
        if (!TextUtils.isEmpty(action.getIsShow())) {
            AppConstants.ActionConfig.isShow = action.getIsShow();
        }
        if (!TextUtils.isEmpty(action.getInfo())) {
            AppConstants.ActionConfig.info = action.getInfo();
        }
        if (!TextUtils.isEmpty(action.getTitle())) {
            AppConstants.ActionConfig.title = action.getTitle();
        }
        if (!TextUtils.isEmpty(action.getUrl())) {
            AppConstants.ActionConfig.url = action.getUrl();
        }
    }
    private WorkHandler workHandler;
    private void startWorkThread() {
        // The thread's looper backs WorkHandler, so its messages, such as the UDP login, run off
        // the main thread.
        HandlerThread thread = new HandlerThread("work_thread");
        thread.start();
        workHandler = new WorkHandler(thread.getLooper(), this);
    }

    private void initBottomBar() {
        bottomBar = (BottomView) findViewById(R.id.view_tab);
        bottomBar.addTab(R.drawable.icon_tab_live, "直播").addTab(R.drawable.icon_tab_rank, "排行榜")
                .addTab(R.drawable.icon_tab_mine, "我的");
        bottomBar.setSelectedListener(new BottomView.OnTabSelectedListener() {
            @Override
            public boolean interceptSelection(int position, int previousPosition) {
                // The fragment list in initFragments is in the same order as the tabs added above,
                // so the tab position is used directly as the fragment index.
                fragmentSwitcher.switchTo(position);
                return false;
            }

            @Override
            public void onTabSelected(int position) {
            }
        });
        // Fragments are created after the listener is set but before the first switchTo, which
        // shows the live tab at index 0.
        initFragments();
        fragmentSwitcher.switchTo(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleBrowsableLaunch();
    }

    // 通过外部链接启动时进入指定用户的直播间
    private void handleBrowsableLaunch() {
        // The "isBrowsable" flag is cleared before the room lookup, so the next onStart does not
        // open the same room again.
        boolean isBrowsable = PreferenceHelper.getBoolean(this, "isBrowsable", false);
        PreferenceHelper.getString(this, "type", "");
        if (isBrowsable) {
            PreferenceHelper.put(this, "isBrowsable", false);
            enterRoomByUserId(PreferenceHelper.getString(this, "useridx", ""));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        // Requests the user detail again with code 265 whenever the activity is brought back with
        // a new intent.
        ApiRequests.fetchUserDetail(265);
        Integer.valueOf(AppStatus.userInfo.GetID());
    }

    private static class WorkHandler extends Handler {
        /**
         * Only a weak reference is held, so a pending message does not keep a destroyed activity
         * alive; a collected activity makes the message a no-op.
         */
        private final WeakReference<MainActivity> activityRef;

        WorkHandler(Looper looper, MainActivity activity) {
            super(looper);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 1 logs in to the hall over UDP using the saved account and password from the
            // "USER" store and the hall address set by loadServerConfig; a failed connect is only
            // logged, and the client stays in the activity field for onDestroy to release.
            if (msg.what == 1) {
                activity.udpLoginClient = new UdpLoginClient(activity.getApplication(), MainActivity.mainHandler);
                String login_account = PreferenceHelper.getString5(activity.getApplicationContext(), "USER", "login_account", "");
                String loginPassword = PreferenceHelper.getString5(activity.getApplicationContext(), "USER", "login_password", "");
                activity.udpLoginClient.setCredentials(AppStatus.selfIdx,login_account , loginPassword);
                if (!activity.udpLoginClient.connect(AppStatus.udpHallIp, AppStatus.udpHallPort)) {
                    Logger.error("sang","UDP登录失败");
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Setup waits for the first focus so the window and decor view exist before the cocos view
        // is attached; the flag is set first so it runs only once.
        if (!initialized && hasFocus) {
            initialized = true;
            startWorkThread();
            //初始化cocos
            initCocos2d();
            //初始化屏幕尺寸信息
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // Screen size is always overwritten here, unlike in onCreate and onResume, using the
            // real display size including system bars.
            AppStatus.screenWidth = displayMetrics.widthPixels;
            AppStatus.screenHeight = displayMetrics.heightPixels;

            // 注册网络监听广播
            networkStateReceiver = new NetworkStateReceiver();
            registerNetworkReceiver();
            applyActionConfig();
        }
    }

    /**
     * A main-looper handler with an empty handleMessage, handed to UdpLoginClient in WorkHandler;
     * onDestroy clears its messages and sets the static field to null.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private void initFragments() {
        mainFragment = new MainFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mainFragment);
        fragments.add(new RankHallFragment());
        fragments.add(new PersonInfoFragment());
        // R.id.content is the container the switcher places the fragments in.
        fragmentSwitcher = new FragmentSwitcher(this, R.id.content, fragments);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 91 is the camera request: on grant the start-live screen opens, and an empty result, as
        // when the request is cancelled, counts as a refusal and shows a toast.
        if(requestCode == 91){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, StartingLiveActivity.class));
            }else {
                ToastUtils.showToast("开启相机失败");
            }
        }else if( requestCode == mainFragmentRequestCode){
            // Code 17 is passed on to the live home fragment, since MainActivity receives the
            // permission results for it.
            mainFragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }

    }

    /**
     * 直播按钮被点击监听 ,判断是否实名认证了,
     * // 1 判断实名认证信息是否存在
     * // 是 跳转开车页
     * // 其他 弹出提示窗口 用户点击确定请求实名认证id 跳转认证页面
     */

    public void onLiveButtonClicked() {
        // On test servers the real-name check is skipped and the start-live screen opens at once.
        if (AppStatus.useTestServers){
            startActivity(new Intent(this, StartingLiveActivity.class));
            return;
        }
        // A missing phone number or real ID both count as not certified.
        if (TextUtils.isEmpty(DataCenter.getInstance().getCurLoginUser().getRealName1().getPhoneNum()) ||
                TextUtils.isEmpty(DataCenter.getInstance().getCurLoginUser().getRealName1().getRealID())) {
            // 判断头像是否已经下载
            if (DataCenter.getInstance().getCurLoginUser().getHeadImg() == null) {
                // 请求个人信息
                ApiRequests.fetchUserDetail(266);
                return;
            }
            showCertifyDialog(DataCenter.getInstance().getCurLoginUser().getHeadImg());
        } else {
            startActivity(new Intent(this, StartingLiveActivity.class));
        }
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    private void showCertifyDialog(String headImg) {
        // Uses the tip style and a custom layout; the head image is loaded before the view is set
        // on the dialog.
        final Dialog dialog = new Dialog(this, R.style.Dialog_Tip);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_main_certification_1, null);

        SimpleDraweeView iv_head = (SimpleDraweeView) view.findViewById(R.id.dialog_head_iv);
        loadHeadImage(iv_head, headImg);

        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_tv_ok);
        dialog.setContentView(view);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已绑定手机则弹出实名认证页面，否则进入手机绑定页面
                if (!TextUtils.isEmpty(DataCenter.getInstance().getCurLoginUser().getRealName1().getPhoneNum())) {
                    Intent intent = new Intent(MainActivity.this, RealnameAuthentication.class);
                    MainActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                    intent.putExtra("type", "phone");
                    intent.putExtra("weburl", LiveApiUrls.userPhoneUrl());
                    intent.putExtra("webtitle", "手机绑定");
                    startActivity(intent);
                }
                // The dialog is dismissed in both branches after the next screen is started.
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    private void loadHeadImage(SimpleDraweeView iv_head, String url) {
        // Values not starting with "http", such as a bare host and path, get the https scheme
        // prepended, while both "http" and "https" values pass unchanged.
        if (!url.startsWith("http")) {

            url = "https://" + url;
        }
        com.facebook.fresco.a.a_2.b(iv_head, url);
    }


    /**
     * Created by WorkHandler on the worker thread and released in onDestroy.
     */
    private UdpLoginClient udpLoginClient = null;
    private boolean hasVideoWeb = true;// 默认视频服务器 存在
    private void loadServerConfig() {
        try {
            // Any exception in this block is caught and logged, so a missing config part or a
            // non-numeric port ends the block early and leaves the later steps, such as the
            // video-web flag and HallMsgCenter, undone.
            BaseConfigBean.ConfigBean config = ConfigManager.getInstance(getApplicationContext()).getConfig();
            Logger.error(TAG, "天使列表==>" + config.getVideoWeb());
            Logger.error(TAG, "登录信息==>" + config.getWebPhone());
            AppStatus.dnsHosts.add(config.getDNSInfoUrl());
            AppStatus.udpHallIp =config.getDaTing().getIp();
            // The hall port arrives as a string and must parse as an int.
            AppStatus.udpHallPort = Integer.parseInt(config.getDaTing().getPort());
            if (TextUtils.isEmpty(config.getVideoWeb())){
                hasVideoWeb = false;
            }
            HallMsgCenter.getInstance(); // 开始解析 1v1 大厅地址（Config.Video），登录后连接
        } catch (Exception e) {
            Logger.info(e);
        }
    }
    public void enterRoomByUserId(final String u) {
        Logger.debug("===u====" + u);
        // Null or empty ids are ignored; other values must be decimal integers, since
        // Integer.parseInt below throws otherwise.
        if (u == null || "".equals(u))
            return;
        ApiRequests.get(LiveApiUrls.userDetailUrl(Integer.parseInt(u)), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Logger.debug("====re===" + response);
                try {
                    JSONObject bodyObject = new JSONObject(response);
                    // The fields read with getInt, getString and getLong are required; a missing
                    // one throws a JSONException, which the catch below logs, and the fields
                    // already assigned keep their new values while no dialog is shown.
                    JSONObject data = bodyObject.getJSONObject("data");
                    AVConfig.m_nRoomID = data.getInt("RoomId");
                    AVConfig.peerid = data.getInt("userid");
                    AVConfig.peerHeadImg = data.getString("headImg");
                    AVConfig.NikeName = data.getString("nickName");
                    AVConfig.onlineCount = data.getLong("GetWafer");
                    AVConfig.baseLevel = data.getInt("BaseLevel");
                    AVConfig.livehome = data.getString("RoomName");
                    // A null or absent "liveRoomInfo" means the broadcast is over, so only the
                    // ended dialog is shown.
                    if (data.isNull("liveRoomInfo")) {// 直播已经结束了
                        showLiveEndedDialog(AVConfig.NikeName, AVConfig.peerid);
                    } else {// 直播还在继续
                        JSONObject liveRoomInfo = data.getJSONObject("liveRoomInfo");// 获取直播的具体信息
                        // The line type picks which address keys are read: 1 uses RsIP and RsPort,
                        // 2 uses WtRsIP and WtRsPort, 3 and 4 use YdIp with RsPort, and any other
                        // value uses RsIP and RsPort. Each key is read only when present, so with
                        // type 2 and WtRsIP but no WtRsPort the IP changes while the port keeps
                        // its previous value.
                        if (AppStatus.lineType == 1) {
                            if (liveRoomInfo.has("RsIP"))
                                AVConfig.m_sIP = liveRoomInfo.getString("RsIP");
                            if (liveRoomInfo.has("RsPort"))
                                AVConfig.m_nPort = liveRoomInfo.getInt("RsPort");
                        } else if (AppStatus.lineType == 2) {
                            if (liveRoomInfo.has("WtRsIP"))
                                AVConfig.m_sIP = liveRoomInfo.getString("WtRsIP");
                            if (liveRoomInfo.has("WtRsPort"))
                                AVConfig.m_nPort = liveRoomInfo.getInt("WtRsPort");
                        }else if (AppStatus.lineType==3){
                            if (liveRoomInfo.has("YdIp"))
                                AVConfig.m_sIP = liveRoomInfo.getString("YdIp");
                            if (liveRoomInfo.has("RsPort"))
                                AVConfig.m_nPort = liveRoomInfo.getInt("RsPort");
                        }else if (AppStatus.lineType==4){
                            if (liveRoomInfo.has("YdIp"))
                                AVConfig.m_sIP = liveRoomInfo.getString("YdIp");
                            if (liveRoomInfo.has("RsPort"))
                                AVConfig.m_nPort = liveRoomInfo.getInt("RsPort");
                        } else {
                            if (liveRoomInfo.has("RsIP"))
                                AVConfig.m_sIP = liveRoomInfo.getString("RsIP");

                            if (liveRoomInfo.has("RsPort"))
                                AVConfig.m_nPort = liveRoomInfo.getInt("RsPort");
                        }
                        // These optional fields follow the same rule, where an absent key leaves
                        // the earlier AVConfig value in place.
                        if (liveRoomInfo.has("nPos"))
                            AVConfig.Npos = liveRoomInfo.getInt("nPos");

                        if (liveRoomInfo.has("VideoType"))
                            AVConfig.VideoType = liveRoomInfo.getInt("VideoType");

                        if (liveRoomInfo.has("Domain"))
                            AVConfig.Domain = liveRoomInfo.getString("Domain");

                        if (liveRoomInfo.has("SvIP"))
                            AVConfig.SvIP = liveRoomInfo.getString("SvIP");

                        if (liveRoomInfo.has("Videoport"))
                            AVConfig.Videoport = liveRoomInfo.getInt("Videoport");
                        // Both flags are reset to false before the live dialog is shown.
                        AVConfig.isAnchor = false;
                        AVConfig.isSecret = false;
                        showLiveInProgressDialog(AVConfig.NikeName, data.getString("userLocation"), AVConfig.peerid);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public void showLiveInProgressDialog(String name, String location, int idx) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(MainActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage(name +" (IDX:"+ idx +") 正在" +location+"直播拍拍拍");
        dialog.setPositiveButton("立即查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent carries no extras; the room details exist only in the static AVConfig
                // fields set by enterRoomByUserId.
                Intent intent = new Intent(MainActivity.this, LiveShowActivity.class);
                startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }

    public void showLiveEndedDialog(String name, int idx) {
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(MainActivity.this);
        dialog.setTitle("提示");
        dialog.setMessage(name +" (IDX:"+ idx + ")直播已经结束咯！");
        dialog.setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (DataCenter.getInstance().getCurLoginUser() != null){
            Logger.error("user状态保存");
            // The current user is saved as a serializable under "user_info" only when one is
            // logged in.
            outState.putSerializable("user_info",DataCenter.getInstance().getCurLoginUser());
        }
        outState.putString("user_name",AppStatus.userInfo.GetUserName());
    }

    /**
     * Kept as a field so permission results and search-hint refreshes can reach the live home
     * fragment directly.
     */
    public MainFragment mainFragment = null;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentSwitcher != null)
            fragmentSwitcher.release();
        Logger.error("wang", "==" + com.facebook.fresco.a.e.c_2.c(getApplicationContext()));

        if (mainHandler != null) {
            // Clearing pending messages before dropping the static reference stops queued
            // callbacks from running after the screen is gone.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (this.udpLoginClient != null) {
            udpLoginClient.release();
            udpLoginClient = null;
        }
        EventBus.getDefault().unregister(this);

        // The receiver is registered only after the first window focus; if that never happened the
        // unregister call can throw, and the catch just logs it.
        try {
            unregisterNetworkReceiver();
        } catch (Exception e) {
            Logger.debug(TAG, "stopNetWorkReceiver error.");
        }
        // Runs last, after the subscriptions and receivers have been released.
        AppUtils.fixInputMethodLeak(this);
    }


    AppUpdater2 updateChecker;

    private void checkAppUpdate() {
        Logger.debug(TAG, "==update== 1");
        // The checker is created once and reused for later checks by this activity.
        if (updateChecker == null) {
            updateChecker = new AppUpdater2(this, false);
        }
        updateChecker.checkForUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketEvent2 e) {
        // Socket events are handed to HallMsgCenter on the main thread along with this activity.
        HallMsgCenter.getInstance().onSocketEvent(this, e);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Response2 r) {
        if (r == null) return;
        Logger.debug(TAG, "onEvent MainEvent action: " + r.code);
        Logger.debug(TAG, "onEvent MainEvent result: " + r.extra);
        ConnectionManager.getInstance().dispatch(this, r);
        // Besides the general dispatch, these two codes also make the live home fragment refresh
        // its search hint.
        if (r.code == 201 || r.code == 66119) {
            mainFragment.refreshSearchHint();
        }
    }
}
