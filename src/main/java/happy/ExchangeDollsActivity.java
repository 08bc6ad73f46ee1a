/*
 * Loads an anchor or home-manager admin page in a WebView, with a query that carries the user
 * index, the device ID, a daily signature, the app key and a password hash, and lets that page ask
 * for real-name liveness checks. The page calls callWelvarex on the JavaScript bridge, which posts
 * message 1 to welvarexHandler, and the handler picks the next verification step from the
 * logged-in user's real-name data. The liveness path asks for camera permission first and then
 * starts FaceLivenessVerifier, whose result comes back through onActivityResult. Back and the
 * title bar's left button both walk web history before closing the screen.
 */
package happy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.BaseTitleActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.UserDetailBean;
import happy.liveness.FaceLivenessVerifier;
import happy.util.AppKeyUtil;
import happy.util.AppUtils;
import happy.util.CryptoUtil;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.PermissionHelper;
import happy.util.ToastUtils;

import java.util.Date;
import java.util.List;

/**
 * 说明：兑换娃娃Activity
 */

public class ExchangeDollsActivity extends BaseTitleActivity {

    private static final int PERMISSION_REQUEST_CODE = 100;
    private WebView webView;
    private FaceLivenessVerifier welvarexHelper;
    private PermissionHelper permissionHelper;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_dolls);

        webView = findViewById(R.id.exchange_dollys_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportMultipleWindows(true);
        // welvarexHandler is set in a field initializer, so it already exists when onCreate wires
        // up the bridge; pages reach the bridge as window.welvarexCallback.
        webView.addJavascriptInterface(new WelvarexBridge(this, welvarexHandler), "welvarexCallback");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        setTitleText("主播管理后台");
        // The left title button behaves like onKeyDown: it steps back in web history, or closes
        // the page when there is no history.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finishPage();
                }
            }
        });

        String baseUrl = null;
        // 根据类型选择管理后台的入口地址
        if (getIntent().getStringExtra("type").equals("anchor")) {
            baseUrl = LiveApiUrls.manageEntryUrl();
        } else if (getIntent().getStringExtra("type").equals("homemanager")) {
            baseUrl = LiveApiUrls.manageLoginUrl();
        }
        // 签名：设备标识加盐并拼上当前日期（年月日），两次哈希并转成大写
        String appkey = AppKeyUtil.getAppKey();
        // The date comes from the device clock in yyyyMMdd form, so the signature changes each
        // calendar day, and the inner digest is upper-cased before it is hashed again.
        String sign = CryptoUtil.hash((CryptoUtil.hash(AppStatus.imsi + "SIGN_SALT_PLACEHOLDER" + AppUtils.formatDateWithPattern(new Date(), "yyyyMMdd")).toUpperCase())).toUpperCase();
        // The separator depends on whether the entry URL already has a query string: if it does,
        // the parameters are appended after "&", and if not they start a new query with "?". uidx
        // and useridx carry the same selfIdx value, and pwd is the lower-case hash of the stored
        // password.
        if (baseUrl.contains("?")) {
            baseUrl = baseUrl + "&uidx=" + AppStatus.selfIdx + "&udid=" + AppStatus.imsi +
                    "&sign=" + sign + "&key=" + appkey + "&useridx=" + AppStatus.selfIdx + "&pwd=" + CryptoUtil.hash(AppStatus.getUserInfo().GetPassword()).toLowerCase();
        } else {
            baseUrl = baseUrl + "?uidx=" + AppStatus.selfIdx + "&udid=" + AppStatus.imsi +
                    "&sign=" + sign + "&key=" + appkey + "&useridx=" + AppStatus.selfIdx + "&pwd=" + CryptoUtil.hash(AppStatus.getUserInfo().GetPassword()).toLowerCase();
        }

        webView.loadUrl(LiveApiUrls.appendShumeiId(baseUrl));

        // Created at the end of onCreate; bridge messages are handled on the main thread only
        // after onCreate returns, so the handler does not see this field unset.
        welvarexHelper = new FaceLivenessVerifier(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult requestCode： " + requestCode);
        LogUtil.d(TAG, "onActivityResult resultCode： " + resultCode);
        // Only request code 22 is passed to the verifier, along with the result code and data.
        if (requestCode == 22) {
            welvarexHelper.onDetectResult(data, resultCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back is always consumed: it goes back in web history or closes the page, and never
        // reaches the default handler.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishPage();
        }
        return true;
    }

    public class WelvarexBridge {
        Context context;
        Handler handler;

        WelvarexBridge(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @JavascriptInterface
        public void callWelvarex() {
            LogUtil.e("kestrel", "welvarex 调用");
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler welvarexHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The checks run in order: realPeople "1" means the user is already verified and
                // only a toast shows, and a non-empty realID leads to the camera permission
                // request and liveness. Otherwise, a bound phone number opens
                // RealnameAuthentication, and with no phone number the phone-binding web page
                // opens instead.
                UserDetailBean.RealName1Bean realName1Bean = DataCenter.getInstance().getCurLoginUser().getRealName1();
                if ("1".equals(realName1Bean.getRealPeople())) {
                    ToastUtils.showToast("已经人证合一");
                } else {
                    if (!TextUtils.isEmpty(realName1Bean.getRealID())) {
                        LogUtil.e("kestrel", "启动活体检测");
                        requestCameraAndDetect();
                    }else{
                        if(!TextUtils.isEmpty(realName1Bean.getPhoneNum())){
                            Intent mIntent = new Intent(ExchangeDollsActivity.this, RealnameAuthentication.class);
                            startActivity(mIntent);
                        }else{
                            Intent intent = new Intent(ExchangeDollsActivity.this, WebViewActivity.class);
                            intent.putExtra("type", "phone");
                            intent.putExtra("weburl", LiveApiUrls.userPhoneUrl());
                            intent.putExtra("webtitle", "手机绑定");
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };

    private void requestCameraAndDetect() {
        // The helper is created once and reused, but its listener is replaced on every request.
        if (EmptyUtils.isEmpty(permissionHelper)) {
            permissionHelper = new PermissionHelper(this, PERMISSION_REQUEST_CODE);
        }
        permissionHelper.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                welvarexHelper.startLiveness();
            }

            @Override
            public void onNoGrand() {
                ToastUtils.showToast("请手动开启权限并重启APP");
                Intent localIntent = new Intent("android.settings.SETTINGS");
                startActivity(localIntent);
                finish();
            }

            @Override
            public void onNoGrand(List<String> permissions) {
            }
        });
        permissionHelper.requestPermissions(PermissionHelper.CAMERA_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked. A grant starts liveness, and anything else,
            // including an empty result array, closes the screen with a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                welvarexHelper.startLiveness();
            } else {
                finish();
                ToastUtils.showToast("授权失败");
            }
        }
    }
}
