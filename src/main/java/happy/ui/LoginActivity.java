package happy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.BaseActivity;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.event.ApiRequest;
import happy.event.Response2;
import happy.room.ConnectionManager;
import happy.util.ToastUtils;
import happy.util.prefs.UserPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号密码登录，登录流程与 StartActivity 相同（66118 请求，66119 回复）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
        accountEdit.setText(UserPrefs.getAccount());
        findViewById(R.id.btn_login).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showToastById(R.string.login_empty);
            return;
        }
        UserPrefs.setAccount(account);
        UserPrefs.setPassword(password);
        AppStatus.lastActiveTime = System.currentTimeMillis();
        AppStatus.userInfo.SetUserName(account);
        AppStatus.userInfo.SetPassword(password);
        // 回复为 66119，由 onEvent 处理
        ConnectionManager.getInstance().dispatch(this, new ApiRequest(100, 66118, Integer.valueOf(0), account, password));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Response2 event) {
        if (event == null || event.code != 66119) {
            return;
        }
        if (event.extra == 1) {
            ConnectionManager.getInstance().dispatch(this, event);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", MainActivity.rankTabIndex);
            startActivity(intent);
            finishPage();
        } else {
            ApiRequest request = (ApiRequest) event;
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
