/*
 * Signs the user in by account and password, as a guest, or through QQ, WeChat or Weibo via
 * ShareSDK. Every path dispatches a 66118 request through ConnectionManager, each with its own
 * account type and field layout. Replies arrive on EventBus. Any code other than 66119 goes back
 * to ConnectionManager so the connection steps continue. A 66119 success is passed on too and
 * opens MainActivity; a failure shows its message. A new guest account is written to the local
 * database only after its login succeeds.
 */
package happy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.BaseActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.database.AppDatabase;
import happy.entity.BaseConfigBean;
import happy.entity.User;
import happy.event.ApiRequest;
import happy.event.Response2;
import happy.room.ConnectionManager;
import happy.util.ConfigManager;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号密码登录，登录流程与 StartActivity 相同（66118 请求，66119 回复）；
 * 另有基础配置开启的第三方登录（WeiLogin/SinaLogin/QQLogin 为 "1"）和游客登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {

    /** 登录请求的 AccountType：0 账号密码，1-3 第三方平台（QQ、微信、微博），4 游客 */
    private static final int ACCOUNT_QQ = 1, ACCOUNT_WECHAT = 2, ACCOUNT_SINA = 3, ACCOUNT_GUEST = 4;

    private EditText accountEdit;
    private EditText passwordEdit;
    /** 正在登录的是新游客账号：成功后存入本地，五天内再以游客登录时沿用 */
    private boolean newGuest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
        // Prefills the account last saved by login(), so only the password has to be typed again.
        accountEdit.setText(UserPrefs.getAccount());
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_login_guest).setOnClickListener(this);
        BaseConfigBean.ConfigBean config = ConfigManager.getInstance(this).getConfig();
        // With no config loaded every third-party button stays hidden; only the value "1" shows
        // one.
        showPlatform(R.id.btn_login_wechat, config == null ? null : config.getWeiLogin());
        showPlatform(R.id.btn_login_weibo, config == null ? null : config.getSinaLogin());
        showPlatform(R.id.btn_login_qq, config == null ? null : config.getQQLogin());
        EventBus.getDefault().register(this);
    }

    private void showPlatform(int id, String enabled) {
        View button = findViewById(id);
        button.setVisibility("1".equals(enabled) ? View.VISIBLE : View.GONE);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Platform and guest buttons return early; the only other registered button, the login
        // button, falls through to the account check.
        switch (v.getId()) {
            case R.id.btn_login_wechat:
                authorize(Wechat.NAME);
                return;
            case R.id.btn_login_weibo:
                authorize(SinaWeibo.NAME);
                return;
            case R.id.btn_login_qq:
                authorize(QQ.NAME);
                return;
            case R.id.btn_login_guest:
                loginAsGuest();
                return;
        }
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showToastById(R.string.login_empty);
            return;
        }
        login(account, password);
    }

    private void login(String account, String password) {
        // Stored in prefs and AppStatus before the request goes out, so they are in place when the
        // reply is handled.
        UserPrefs.setAccount(account);
        UserPrefs.setPassword(password);
        AppStatus.lastActiveTime = System.currentTimeMillis();
        AppStatus.userInfo.SetUserName(account);
        AppStatus.userInfo.SetPassword(password);
        // 回复为 66119，由 onEvent 处理
        ConnectionManager.getInstance().dispatch(this, new ApiRequest(100, 66118, Integer.valueOf(0), account, password));
    }

    /** 五天内的游客账号直接登录，没有则向服务器要一个新的游客账号 */
    private void loginAsGuest() {
        // The database is open only for this lookup and is closed before any request is sent.
        AppDatabase db = AppDatabase.getInstance(this);
        db.openDatabase();
        User guest = db.getGuestUser();
        db.closeDatabase();
        // A stored guest goes through login() like a typed account and does not set newGuest.
        if (guest != null) {
            login(guest.login_account, guest.password);
            return;
        }
        // Set before the dispatch so the 66119 reply knows to store the new account.
        newGuest = true;
        AppStatus.lastActiveTime = System.currentTimeMillis();
        ConnectionManager.getInstance().dispatch(this, new ApiRequest(100, 66118, ACCOUNT_GUEST, "", "", "", "", "", ""));
    }

    /** 第三方授权：取得平台用户 id 后以其 openId 登录，账号和密码由服务器回复 */
    private void authorize(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(this);
        // The outcome comes back through this page's PlatformActionListener methods.
        platform.showUser(null);
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        // The request is sent from the UI thread, because ShareSDK may call back on another
        // thread.
        runOnUiThread(() -> {
            String openId = platform.getDb().getUserId();
            // Any platform other than QQ or WeChat maps to the Weibo type.
            int type = QQ.NAME.equals(platform.getName()) ? ACCOUNT_QQ
                    : Wechat.NAME.equals(platform.getName()) ? ACCOUNT_WECHAT : ACCOUNT_SINA;
            AppStatus.lastActiveTime = System.currentTimeMillis();
            // The openId fills both the account field and the fourth text field; the password
            // fields stay empty.
            ConnectionManager.getInstance().dispatch(this, new ApiRequest(100, 66118, type, openId, "", openId, "", "", ""));
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        runOnUiThread(() -> ToastUtils.showToastById(R.string.login_auth_fail));
    }

    /**
     * A cancelled authorization shows nothing and sends no request.
     */
    @Override
    public void onCancel(Platform platform, int action) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Response2 event) {
        if (event == null) {
            return;
        }
        // Only 66119 is the login reply; every other code is returned to the connection flow.
        if (event.code != 66119) {
            // 连接（201）、握手（66117）等交给连接管理，同 StartActivity：启动页关闭后由本页接着处理
            ConnectionManager.getInstance().dispatch(this, event);
            return;
        }
        // extra 1 marks success; any other value is handled as a failure.
        if (event.extra == 1) {
            if (newGuest) {
                AppDatabase db = AppDatabase.getInstance(this);
                db.openDatabase();
                long now = System.currentTimeMillis();
                // The credentials come from AppStatus.userInfo and the idx from UserPrefs;
                // Long.parseLong throws if the stored idx is not a number.
                db.saveLogin(AppStatus.userInfo.GetUserName(), AppStatus.userInfo.GetPassword(),
                        Long.parseLong(UserPrefs.getIdx()), 1, now, now);
                db.closeDatabase();
            }
            // The success reply is passed on before the page leaves, so the connection flow sees
            // it too.
            ConnectionManager.getInstance().dispatch(this, event);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", MainActivity.rankTabIndex);
            startActivity(intent);
            finishPage();
        } else {
            // Cleared so a later stored-guest or typed login is not taken for a new guest.
            newGuest = false;
            // Failure replies are expected to be ApiRequest instances that carry the message
            // fields.
            ApiRequest request = (ApiRequest) event;
            // A string resource takes priority over the server text; with neither, nothing is
            // shown.
            if (request.messageResId != 0) {
                ToastUtils.showToastById(request.messageResId);
            } else if (!TextUtils.isEmpty(request.errorMessage)) {
                ToastUtils.showToast(request.errorMessage);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
