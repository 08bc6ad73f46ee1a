/*
 * Chains two calls to a_2.a, starting the second only from the first one's callback, then hands
 * both Bitmaps to one listener.
 */
package happy.util;

import android.graphics.Bitmap;

import happy.application.AppStatus;

/**
 * 先后加载两张图片，都完成后一起回调（失败的为 null）
 */
public class DualImageLoader {

    public interface OnPairLoaded {
        void onLoaded(Bitmap first, Bitmap second);
    }

    public static void loadPair(String url1, String url2, OnPairLoaded listener) {
        com.facebook.fresco.a.a_2.a(AppStatus.instance, url1, new com.facebook.fresco.a.d.b_2<Bitmap>() {
            @Override
            public void a(Bitmap first) {
                // Starting inside the first callback makes the two requests run one after the
                // other, and first is captured so both values reach onLoaded together.
                com.facebook.fresco.a.a_2.a(AppStatus.instance, url2, new com.facebook.fresco.a.d.b_2<Bitmap>() {
                    @Override
                    public void a(Bitmap second) {
                        listener.onLoaded(first, second);
                    }
                });
            }
        });
    }
}
