// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush, not served). No push service can be
// reached, so registration reports failure and no token.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class XGPushManager {
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, -1, "push service unavailable");
            }
        });
    }
}
