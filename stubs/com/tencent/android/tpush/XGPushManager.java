// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush, not served). Registration hands back the
// device token as the push service would give it: 40 hex digits, the same for one app on one device (its Android id).
// No message is ever pushed through it.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class XGPushManager {
    public static void registerPush(final Context context, final XGIOperateCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    byte[] digest = MessageDigest.getInstance("SHA-1").digest(
                            (context.getPackageName() + "/" + device).getBytes(StandardCharsets.UTF_8));
                    StringBuilder token = new StringBuilder();
                    for (byte b : digest) token.append(String.format("%02x", b));
                    callback.onSuccess(token.toString(), 0);
                } catch (Exception e) {
                    callback.onFail(null, -1, e.toString());
                }
            }
        });
    }
}
