/*
 * Launch screen that prepares the app, then routes to the main or login screen. onCreate registers
 * with EventBus, records a browsable room link and runs initStartup, which prunes stale first-exit
 * records, starts the permission flow, posts an ongoing notification and starts
 * InitDownloadService. Once permissions are granted, directly or after the user accepts a web
 * permission page, device details are collected, the connection opened and startLogin run. Login
 * results and download progress arrive as EventBus events handled on the main thread, while a pool
 * thread polls imCheckBack to fall back when a token login gets no reply.
 */
package happy.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.BaseActivity;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.umeng.analytics.MobclickAgent;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.counter.AppCounter;
import happy.entity.FirstExitSpRecordBean;
import happy.entity.MessageEvent;
import happy.entity.NotificationConfig;
import happy.event.ApiRequest;
import happy.event.Response2;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.room.ConnectionManager;
import happy.service.InitDownloadService;
import happy.util.EmptyUtils;
import happy.util.NotificationHelper;
import happy.util.PermissionHelper;
import happy.util.PreferenceHelper;
import happy.util.PreferenceUtils;
import happy.util.ToastUtils;
import happy.util.AppUtils;
import happy.util.AppLogger;
import happy.util.CryptoUtil;
import happy.util.LiveApiUrls;
import happy.util.TimeFormatter;
import happy.util.LogUtil;
import happy.util.DeviceInfo;
import happy.util.prefs.ConfigPrefs;
import happy.util.prefs.PrefsFile;
import happy.util.prefs.UserPrefs;
import happy.view.combinationView.HappyWebView;
import happy.webbridge.WebJsBridge;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartActivity extends BaseActivity{

    private static final String TAG = "Main";
    /**
     * Passed to PermissionHelper, which receives the framework's permission results through
     * onRequestPermissionsResult.
     */
    private final int requestCode = 90;

    private TextView loadingText;
    private ProgressBar progressBar;

    AlertDialog errorDialog;
    /**
     * Same name as the preference file that checkFirstExitRecords opens.
     */
    public static final String FIRST_EXIT_KEY = "FirstExitData";
    private PermissionHelper permissionHelper;
    /**
     * Set when the permission page is needed but LiveApiUrls.eventBaseUrl is still empty; a later
     * MessageEvent with code 8 then retries the page.
     */
    private boolean waitingForPermission = false;
    /**
     * Inflated from permissionStub on first use and reused afterwards; null until then.
     */
    HappyWebView permissionWebView = null;
    ViewStub permissionStub = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to this destroyed instance;
        // dismissing the dialog keeps a showing window from outliving the activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (        permissionWebView != null)
        {
            permissionWebView .destroyWebView(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        // Set before super.onCreate, so the flag is already true while BaseActivity.onCreate runs.
        AppStatus.isInitialized = true;
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.startpage);

        // Guarded because EventBus throws if the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadingText = findViewById(R.id.textView1);
        progressBar = findViewById(R.id.pb_start);

        loadingText.setText(getString(R.string.startpage_loading));
        // A browsable link (huanle://room?useridx=N) is remembered for MainActivity, which enters
        // that user's room once it starts (handleBrowsableLaunch).
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("useridx") != null) {
            PreferenceHelper.put(this, "isBrowsable", true);
            PreferenceHelper.putString5(this, "useridx", getIntent().getData().getQueryParameter("useridx"));
        }

        initStartup();
    }

    private void initStartup() {
        checkFirstExitRecords();
        requestPermissions();
        showOngoingNotification();
        MobclickAgent.onEvent(context, "start", AppConstants.appIdString);
        Intent intent = new Intent(this, InitDownloadService.class);
        // onEventState only handles MessageEvents whose action id is this same 257.
        intent.putExtra("action_id", 257);
        startService(intent);
        // Screen size is measured once per process and cached in AppStatus; getRealMetrics
        // includes the system bar areas.
        if (AppStatus.displayWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            AppStatus.displayWidth = dm.widthPixels;
            AppStatus.displayHeight = dm.heightPixels;
        }
    }

    /**
     * Deletes the current user's stored first-exit record unless one of its time entries falls on
     * today. For example, a record with entries from yesterday and last week is removed, while one
     * with any entry from today is kept.
     */
    private void checkFirstExitRecords() {
        String idx = UserPrefs.getIdx();
        // "-1" is treated as no signed-in user, so nothing is touched.
        if ("-1".equals(idx)) {
            return;
        }
        PrefsFile pf = new PrefsFile(this, "FirstExitData");
        String json = pf.getString3(idx, "");
        if (json.length() == 0) {
            return;
        }
        Gson gson = new Gson();
        FirstExitSpRecordBean fesb = gson.fromJson(json, FirstExitSpRecordBean.class);
        List<FirstExitSpRecordBean.TimeRecord> list = fesb.getList();
        // A record without a list is left in place.
        if (list == null) {
            return;
        }
        for (FirstExitSpRecordBean.TimeRecord record: list) {
            if (TimeFormatter.isSameDay(record.getTime(), System.currentTimeMillis())) {
                return;
            }
        }
        pf.remove(idx);
    }

    /**
     * Chooses the login path: with autoLogin and a saved token it waits for a login reply via
     * startLoginCheck; otherwise it sends an account-and-password login, or opens the login screen
     * when either is missing. Without network it shows the error dialog and stops.
     */
    private void startLogin(boolean autoLogin) {

        if (!AppUtils.isNetworkAvailable(this)) {
            showErrorDialog("网络异常");
            return;
        }

        LogUtil.debug(TAG, "startLogin ====>" + autoLogin);

        if (autoLogin) {
            String token = UserPrefs.getToken();
            LogUtil.debug(TAG, "token ====>" + token);
            if (!TextUtils.isEmpty(token))
            {
                startLoginCheck();
                return;
            }
        }

        String account = UserPrefs.getAccount();
        LogUtil.debug(TAG, "account ====>" + account);

        if(!TextUtils.isEmpty(account) ) {

            String password = UserPrefs.getPassword();

            if ( TextUtils.isEmpty(account) || TextUtils.isEmpty(password) ) {
                gotoLogin();
                return;
            }

            // The status text changes only on this path; the token path keeps the loading text.
            loadingText.setText(getString ( R.string.start_logging));
            // The stored idx must be a decimal integer, or parseInt throws NumberFormatException.
            AppStatus.selfIdx = Integer.parseInt(UserPrefs.getIdx());
            AppStatus.lastActiveTime= System.currentTimeMillis();

            // AppStatus.userInfo holds the credentials before the request is dispatched.
            AppStatus.userInfo.SetID( UserPrefs.getIdx());
            AppStatus.userInfo.SetUserName(account);
            AppStatus.userInfo.SetPassword(password);
            ApiRequest loginRequest = new ApiRequest(100, 66118, Integer.valueOf(0), account, password);

            ConnectionManager.getInstance().dispatch(this, loginRequest);
        } else {
            gotoLogin();
        }
    }

    /**
     * Passes the app id as recommend_id and closes this launch screen.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("recommend_id", AppConstants.appIdString);
        startActivity(intent);
        finishPage();
    }

    /**
     * Handles only MessageEvents with action id 257, the id given to InitDownloadService in
     * initStartup. Code -2 shows the body in the error dialog and status text, -3 only updates the
     * status text, and 8 retries a deferred permission page and reconnects when ConnectionManager
     * reports an IP resolve failure; a null body is ignored for -2 and -3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventState(MessageEvent msg) {

        int actionId = msg.getActionId();
        if (actionId != 257)
            return;

        String t_szBody = msg.getMessage();
        int errorCode = msg.getCode();
        LogUtil.debug(TAG, "收到的code========" + errorCode);
        switch (errorCode) {
            case -2:
                //下载出错
                if (t_szBody != null) {
                    showErrorDialog(t_szBody);
                    loadingText.setText(t_szBody);
                }
                break;
            case -3:
                if (t_szBody != null) {
                    loadingText.setText(t_szBody);
                }
                break;
            case 8:
                // The condition repeats the one in requestPermissions; if eventBaseUrl is still
                // empty, showPermissionPage only marks waitingForPermission again.
                if (waitingForPermission) {
                    if (!permissionHelper.hasPermissions(PermissionHelper.PHONE_STORAGE_PERMISSIONS)
                            || !ConfigPrefs.getInstance().getPermissionDialog()) {
                        showPermissionPage();
                    }
                    if(ConnectionManager.getInstance().isIpResolveFailed()){
                        ConnectionManager.getInstance().connect(this);
                    }
                }
                break;
        }
    }

    /**
     * Passes MainActivity.rankTabIndex as the type extra and closes this screen.
     */
    private void gotoMain() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", MainActivity.rankTabIndex);
        startActivity(intent);
        LogUtil.debug("Base_Url=======>" + LiveApiUrls.liveBaseUrl);
        finishPage();
    }

    /**
     * Posts an ongoing notification whose tap relaunches this activity as the launcher entry in a
     * new task, with the app name and description strings looked up by resource name at runtime.
     */
    private void showOngoingNotification() {

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, StartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent resultPi = PendingIntent.getActivity(context, 0, intent, 0);

        int appNameId = getResources().getIdentifier("app_name", "string", context.getPackageName());
        int description_notification = getResources().getIdentifier("app_notification", "string",
                context.getPackageName());

        NotificationConfig ongoingConfig = NotificationConfig.getDefaultOnGoing(this, resultPi,
                getString(appNameId), getString(description_notification));

        NotificationHelper.showNotification(NotificationHelper.buildNotification(
                                this, ongoingConfig, "happy_no_alert"));
    }

    /**
     * The dialog is built on the first call only; later calls dismiss it if showing and show the
     * same instance again. Cancel ends the whole process through System.exit(0); OK opens Wi-Fi
     * settings and finishes this activity.
     */
    private void showErrorDialog(String msg) {
        if (errorDialog != null) {
            if (errorDialog.isShowing())
                errorDialog.dismiss();
        } else {
            errorDialog = new AlertDialog.Builder(this)
                    .setTitle("服务异常")
                    .setMessage(msg).setCancelable(false)
                    .setIcon(R.drawable.app_icon)
                    .setNegativeButton(getString(R.string.dialog_cancel),
                			new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            System.exit(0);
					}
				}).setPositiveButton(getString(R.string.dialog_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                    startActivity(intent);
                                    finish();
                                }
                            }).create();
        }
        errorDialog.show();
    }

    private void showAccountErrorDialog() {
        new AlertDialog.Builder(this)
                .setMessage("账户信息错误或密码错误，请重新选择登录方式")
                .setTitle("出错啦")
                .setIcon(R.drawable.app_icon)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gotoLogin();
                            }
                        }).create().show();
    }

    /**
     * Runs from the permission grant callback, before the connection is opened.
     */
    private void collectDeviceInfo() {

        AppStatus.imei = DeviceInfo.getImei(context);
        AppStatus.imsi = DeviceInfo.getImsi(context);
        AppStatus.serialNo = DeviceInfo.getSerialId();
        // The IMEI falls back to the serial number when it is empty.
        if (TextUtils.isEmpty(AppStatus.imei)) {
            AppStatus.imei = AppStatus.serialNo;
        }

        LogUtil.debug(TAG, "IMEI: " + AppStatus.imei + "  " + AppStatus.imsi);
        LogUtil.debug(TAG, "BRAND: " + Build.BRAND + "MODEL: " + Build.MODEL);

        String mac = AppUtils.getMacAddress(context);
        AppStatus.macOnly = mac;
        // Colons are stripped before hashing, so "aa:bb:cc" is hashed as "aabbcc".
        AppStatus.macHash = CryptoUtil.hash(mac.replaceAll(":", ""));

        AppStatus.activeNetworkType = AppUtils.getNetworkType(context);
        AppStatus.androidId = DeviceInfo.getAndroidId(context);
        AppStatus.appVersionCode = DeviceInfo.getVersionCode(context);
    }

    /**
     * Creates the helper once, installs the grant callbacks, then either shows the web permission
     * page, when the PHONE_STORAGE_PERMISSIONS set is missing or the page was never accepted, or
     * requests the permissions directly.
     */
    private void requestPermissions() {
        if (EmptyUtils.isNull(permissionHelper)) {
            permissionHelper = new PermissionHelper(StartActivity.this, requestCode);
        }
        permissionHelper.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                // After a grant: device info, connection, counter event, one-time ad tracking for
                // app ids 486 and 484, the optional log thread, then login.
                collectDeviceInfo();
                ConnectionManager.getInstance().connect(StartActivity.this);
                AppCounter.sendEvent(1);
                if (AppConstants.appIdString.equals("486")) {
                    // Skipped once the flag has been stored by the tracking callbacks.
                    if (!PreferenceUtils.getBoolean("juLiuBao", false)) {
                        sendJuLiuBaoTracking();
                    }
                }
                if (AppConstants.appIdString.equals("484")) {
                    if (!PreferenceUtils.getBoolean("kuaishou", false)) {
                        sendKuaishouTracking();
                    }
                }
                LogUtil.debug(TAG, "writeLog: " + AppStatus.writeLogEnabled);
                if (AppStatus.writeLogEnabled) {
                    AppLogger.getInstance().startLogThread();
                }
                // Auto-login is skipped when AppStatus.useTestServers is true, and the account
                // login is used instead.
                startLogin(!AppStatus.useTestServers);
            }

            @Override
            public void onNoGrand(List<String> noGrantPermissions) {
            }

            @Override
            public void onNoGrand() {
                // Without the permissions the app does not continue: it asks the user to enable
                // them manually, opens system settings and closes.
                ToastUtils.showToast("请手动开启权限并重启APP");
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                finish();
            }
        });
        if (!permissionHelper.hasPermissions(PermissionHelper.PHONE_STORAGE_PERMISSIONS)
                || !ConfigPrefs.getInstance().getPermissionDialog()) {
            showPermissionPage();
        } else {
            permissionHelper.requestPermissions(PermissionHelper.PHONE_STORAGE_PERMISSIONS);
        }
    }

    /**
     * Shows the web permission page whose intoApp action persists acceptance and requests the
     * permissions. Without an event base URL the page URL cannot be built, so it only marks
     * waitingForPermission for the code 8 event.
     */
    private void showPermissionPage() {
        if (LiveApiUrls.eventBaseUrl.length() == 0) {
            waitingForPermission = true;
            return;
        }
        // A ViewStub inflates only once and leaves the hierarchy afterwards, so this lookup yields
        // null after the first inflation; the stub is inflated only while permissionWebView is
        // still null.
        permissionStub = findViewById(R.id.permission_stub);
        if (permissionWebView == null) {
            permissionWebView = (HappyWebView) permissionStub.inflate();
        }
        permissionWebView.setVisibility(View.VISIBLE);
        permissionWebView.getmWebView().addJavascriptInterface(new WebJsBridge(StartActivity.this) {
            @JavascriptInterface
            @Override
            public void intoApp() {
                super.intoApp();
                // JavaScript interface methods run on a WebView background thread, so view changes
                // are posted to the UI thread.
                StartActivity.this.runOnUiThread(()->onEnterApp());
            }

            private void onEnterApp() {
                if (permissionWebView != null) {
                    permissionWebView.setVisibility(View.GONE);
                }
                // Saving the flag means later launches that already hold the permissions skip the
                // page.
                ConfigPrefs.getInstance().setPermissionDialog(true);
                permissionHelper.requestPermissions(PermissionHelper.PHONE_STORAGE_PERMISSIONS);
            }
        }, "jsAndroid");
        String url = LiveApiUrls.eventBaseUrl + "/event/event_200723/";
        permissionWebView.loadUrl(LiveApiUrls.appendAppParams(url));
    }

    private boolean isPermissionPageVisible() {
        return permissionWebView != null && permissionWebView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (!EmptyUtils.isNull(permissionHelper)) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public int getThemeResId() {
        return R.style.startTheme;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Every resume while the page is visible reloads it, with the app parameters appended
        // again.
        if (isPermissionPageVisible()) {
            String url = LiveApiUrls.eventBaseUrl + "/event/event_200723/";
            permissionWebView.loadUrl(LiveApiUrls.appendAppParams(url));
        }
    }

    /**
     * Set on the main thread by onEvent when a reply with code 66119 or 15728642 arrives, and
     * polled by waitForImCallback on a pool thread.
     */
    boolean imCheckBack = false;

    /**
     * 主线程处理的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Response2 event) {
        // Codes 66119 and 15728642 decide where this screen goes; every other code is passed on to
        // ConnectionManager.
        if (event == null) {
            return;
        }

        LogUtil.debug(TAG, "onEvent MainEvent action: " + event.code);
        LogUtil.debug(TAG, "onEvent MainEvent result: " + Integer.toHexString(event.extra));

        if (event.code == 66119 || event.code == 15728642) {
            // extra 1 stops the poll loop, forwards the event to ConnectionManager and opens the
            // main screen.
            if (event.extra == 1) {
                imCheckBack = true;
                ConnectionManager.getInstance().dispatch(this, event);
                gotoMain();
            } else if ( event.code == 15728642 ) {
                imCheckBack = true;
                startLogin ( false );
            } else {
                // The cast expects a 66119 event to be an ApiRequest. A string resource id takes
                // priority over errorMessage; for example, messageResId 0 and errorMessage "x"
                // toasts "x" and then opens the login screen.
                final ApiRequest request = (ApiRequest) event;
                if (request.messageResId != 0) {
                    ToastUtils.showToastById(request.messageResId);
                } else if (!TextUtils.isEmpty(request.errorMessage)) {
                    ToastUtils.showToast(request.errorMessage);
                }
                gotoLogin();
            }
        } else {
            ConnectionManager.getInstance().dispatch(this, event);
        }
    }

    private void startLoginCheck() {
        // Resets the flag before polling, so a reply from an earlier attempt does not end this
        // wait.
        imCheckBack = false;
        AppStatus.threadPool.execute(() -> waitForImCallback());
    }

    // Waits up to about 4 seconds for the IM login response before falling back
    private void waitForImCallback() {
        int count = 0;
        // count is incremented before the test, so sleeps run for counts 1 to 19: at most 19 × 200
        // ms = 3.8 s.
        while (imCheckBack == false && ++count < 20) {
            LogUtil.debug(TAG, "count = " + count);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.debug(TAG, "isIMCheckBack = " + imCheckBack);
        // With no reply, resumeLogin runs on the UI thread because it may start activities and
        // touch views.
        if (imCheckBack == false) {
            runOnUiThread(()->resumeLogin());
        }
    }

    /**
     * Falls back from the token login: any missing idx, account or password opens the login
     * screen; otherwise a saved login JSON is replayed through ConnectionManager, else an
     * account-and-password login is sent.
     */
    private void resumeLogin() {
        if (TextUtils.isEmpty(UserPrefs.getIdx()) ||
                TextUtils.isEmpty(UserPrefs.getAccount()) ||
                TextUtils.isEmpty(UserPrefs.getPassword())) {
            gotoLogin();
        } else {
            String json = UserPrefs.getLoginJson();
            if (!TextUtils.isEmpty(json)) {
                ConnectionManager.getInstance().loginWithJson(json);
            } else {
                startLogin(false);
            }
        }
    }

    /**
     * Spaces in the URL are encoded as %20 before the request. The done flag is stored on success
     * and on failure alike, so the request is not repeated once it has finished.
     */
    private void sendJuLiuBaoTracking() {
        String url =  LiveApiUrls.adReturnJlbUrl(this).replaceAll(" ", "%20");
        Log.e(TAG, "juLiuBao url: " + url);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i(StartActivity.this.TAG, "juLiuBao: " + s);
                PreferenceUtils.put("juLiuBao", true);
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                PreferenceUtils.put("juLiuBao", true);
            }
        });
    }

    /**
     * Same pattern as sendJuLiuBaoTracking, with its own "kuaishou" flag.
     */
    private void sendKuaishouTracking() {
        String url =  LiveApiUrls.adReturnKsUrl(this).replaceAll(" ", "%20");
        Log.e(TAG, "kuaishou url: " + url);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Log.i(StartActivity.this.TAG, "kuaishou: " + s);
                PreferenceUtils.put("kuaishou", true);
            }

            @Override
            public void onFailure(String s) {
                super.onFailure(s);
                PreferenceUtils.put("kuaishou", true);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (permissionWebView != null && permissionWebView.getVisibility() == View.VISIBLE
                && permissionWebView.goBack()) {
            return;
        }
        super.onBackPressed();
    }
}
