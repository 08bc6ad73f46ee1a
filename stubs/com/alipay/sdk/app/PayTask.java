// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask, not served). No Alipay app or payment
// service is attached: the order is shown on the SDK's own pay page (H5PayActivity) until the user leaves it, and
// the answer is always unpaid (resultStatus 6001, left without paying). Whether an order got paid is the server's.
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** As the SDK's: not on the main thread, it returns once the pay page has closed. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        CountDownLatch closed = new CountDownLatch(1);
        String key = H5PayActivity.wait(closed);
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, H5PayActivity.class)
                .putExtra(H5PayActivity.EXTRA_ORDER, orderInfo).putExtra(H5PayActivity.EXTRA_KEY, key)));
        try {
            closed.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
