/*
 * Logs in a user carried as a Serializable "user" extra, picking one of two login calls by the
 * "action_id" extra. Action id 257, also the default when the extra is missing, goes through
 * LoginApi.login with an empty completion callback. Any other id goes through ApiRequests.login,
 * which also gets the device IMEI, the app id and the action id itself. The service logs its
 * lifetime in milliseconds when destroyed.
 */
package happy.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import happy.net.ApiRequests;
import happy.net.LoginApi;
import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.User;
import happy.util.LogUtil;

@Deprecated
public class LoginService extends IntentService {

    long startTime;

    /**
     * Android creates services through the public no-argument constructor below; this one only
     * serves direct construction.
     */
    public LoginService(String name) {
        super(name);
    }

    public LoginService() {
        super(LoginService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent must carry a "user" extra, since its login_account and password are read
        // without a null check.
        User user = (User) intent.getSerializableExtra("user");
        int actionId = intent.getIntExtra("action_id", 257);

        if (actionId == 257) {
            LoginApi.login(this, user.login_account, user.password, new LoginApi.LoginCallback() {
                @Override
                public void onFinish() {
                }
            });
        } else {
            ApiRequests.login(this, user.login_account, user.password, AppStatus.imei, AppConstants.appIdString, actionId);
        }
    }


    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        // Set before onHandleIntent runs; onDestroy subtracts it to log the service's lifetime.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroy() {
        LogUtil.e("loginService===>服务结束存活时间" + (System.currentTimeMillis() - startTime));
        super.onDestroy();
    }
}
