/*
 * Creates a payment order on the server and hands it to the matching payment SDK on a pool thread,
 * then reports the result on the main thread. The order request carries the user idx, pay type and
 * option id, and any code other than "1" ends as unpaid. WeChat orders are only passed to the
 * WeChat app and report false here. Alipay blocks until its page returns and reports true only for
 * status "9000". Any exception also reports false.
 */
package happy.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import happy.application.AppStatus;
import happy.entity.UserPayInfor;
import happy.net.ApiClient;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 下单并调起支付：在服务器创建订单（MobileSet），交给支付方式对应的 SDK（支付宝 PayTask、微信 PayReq）。
 * 到账以服务器为准，回调之后由页面通过 PayBack 刷新余额。
 */
public class PayOrderTask extends AsyncTask<Void, Void, Boolean> {

    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 2;

    // 支付结果回调：paid 为 SDK 报告的支付成功
    public interface PayResultCallback {
        void onPayResult(boolean paid);
    }

    private final Activity activity;
    private final int payType;
    private final UserPayInfor option;
    private final PayResultCallback callback;

    public PayOrderTask(Activity activity, int payType, UserPayInfor option, PayResultCallback callback) {
        this.activity = activity;
        this.payType = payType;
        this.option = option;
        this.callback = callback;
    }

    /** 支付 SDK 会等待支付页关闭，放在独立线程上执行，不占用串行的 AsyncTask 队列 */
    public void start() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String url = LiveApiUrls.mobileSetUrl() + "&useridx=" + AppStatus.userInfo.GetID()
                    + "&paytype=" + payType + "&id=" + option.id;
            // Synchronous execute() on the worker thread; a network error or a body that is not
            // JSON falls to the catch and reports false.
            JSONObject json = new JSONObject(ApiClient.getWebApi().get(url).execute().body().string());
            // Read with optString, so code 1 matches whether the server sends it as a number or as
            // a string.
            if (!"1".equals(json.optString("code"))) {
                return false;
            }
            JSONObject order = json.getJSONObject("data");
            if (payType == PAY_TYPE_WECHAT) {
                PayReq req = new PayReq();
                req.appId = order.optString("appid");
                req.partnerId = order.optString("partnerid");
                req.prepayId = order.optString("prepayid");
                req.packageValue = order.optString("package");
                req.nonceStr = order.optString("noncestr");
                req.timeStamp = order.optString("timestamp");
                req.sign = order.optString("sign");
                IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
                // 结果由微信回调到支付结果页；未收到之前视为未完成
                LogUtil.debug("wechat pay sent: " + api.sendReq(req));
                // False here means not confirmed yet, not failed.
                return false;
            }
            // payV2 does not return until the Alipay page comes back; the outcome is in the map's
            // resultStatus.
            Map<String, String> result = new PayTask(activity).payV2(order.optString("orderinfo"), true);
            return "9000".equals(result.get("resultStatus"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean paid) {
        // With a null callback the result is simply dropped.
        if (callback != null) {
            callback.onPayResult(paid);
        }
    }
}
