/*
 * Sends the account login request with the device imei, the app id and action 257, then calls
 * onFinish as soon as ApiRequests.login returns.
 */
package happy.net;

import android.content.Context;

import happy.application.AppConstants;
import happy.application.AppStatus;

/**
 * 账号登录（同步请求，须在工作线程调用），结果经 EventBus 以 action 257 发出
 */
public class LoginApi {

    public interface LoginCallback {
        void onFinish();
    }

    public static void login(Context context, String username, String password, LoginCallback callback) {
        ApiRequests.login(context, username, password, AppStatus.imei, AppConstants.appIdString, 257);
        callback.onFinish();
    }
}
