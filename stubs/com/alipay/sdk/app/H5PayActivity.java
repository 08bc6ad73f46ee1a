// Stand-in for the Alipay SDK's pay page (com.alipay.sdk.app.H5PayActivity, not served), shown by PayTask: the
// order's subject and amount, and nothing that can pay it; closing it lets PayTask answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class H5PayActivity extends Activity {
    static final String EXTRA_ORDER = "order", EXTRA_KEY = "key";
    private static final Map<String, CountDownLatch> waiting = new ConcurrentHashMap<>();
    private static final AtomicInteger keys = new AtomicInteger();

    static String wait(CountDownLatch closed) {
        String key = String.valueOf(keys.incrementAndGet());
        waiting.put(key, closed);
        return key;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri order = Uri.parse("alipay://pay/?" + getIntent().getStringExtra(EXTRA_ORDER));
        TextView text = new TextView(this);
        text.setText(order.getQueryParameter("subject") + " ¥" + order.getQueryParameter("total_amount"));
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CountDownLatch closed = waiting.remove(String.valueOf(getIntent().getStringExtra(EXTRA_KEY)));
        if (closed != null) closed.countDown();
    }
}
