/*
 * Softens a bitmap by shrinking it to one eighth of each side and then averaging each pixel with
 * its neighbours, first along rows and then along columns. blur(Bitmap, int) does all the pixel
 * work and returns the reduced-size result. blurBackground runs that work on the calling thread
 * and posts only the setBackground call to the view's queue. The drawable therefore wraps the
 * small bitmap, which the view stretches to its own bounds when drawn.
 */
package happy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * 高斯模糊背景（先缩小再做盒式模糊）
 */
public class BlurUtils {

    /**
     * Each side is divided by this before blurring, so a 400x300 source becomes 50x37 (integer
     * division).
     */
    private static final int SCALE = 8;
    /**
     * Neighbours taken on each side per pass, so a full window away from the edges spans 2*8+1 =
     * 17 pixels.
     */
    private static final int RADIUS = 8;

    public static void blurBackground(Bitmap bitmap, View view, Context context) {
        if (bitmap == null || view == null) return;
        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), blur(bitmap, RADIUS));
        view.post(() -> view.setBackground(drawable));
    }

    public static void blur(Bitmap bitmap, View view, Context context) {
        blurBackground(bitmap, view, context);
    }

    /** 返回模糊后的小图 */
    public static Bitmap blur(Bitmap src, int radius) {
        // Math.max keeps each side at least 1, so a source only 5 pixels wide still yields a
        // 1-pixel-wide image instead of a zero size that createScaledBitmap would reject.
        int w = Math.max(1, src.getWidth() / SCALE), h = Math.max(1, src.getHeight() / SCALE);
        // The copy is mutable ARGB_8888, so setPixels is allowed and every pixel is a packed
        // 32-bit ARGB int as boxPass expects.
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pix = new int[w * h];
        small.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Rows go from pix into tmp, then columns go from tmp back into pix; the two
        // one-dimensional passes together give a two-dimensional box average.
        boxPass(pix, tmp, w, h, radius, true);
        boxPass(tmp, pix, w, h, radius, false);
        small.setPixels(pix, 0, w, 0, 0, w, h);
        return small;
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only pixels inside it, so with
                // r=8 a corner pixel averages 9 values per pass rather than 17.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[horizontal ? l * w + k : k * w + l];
                    // The unsigned shift keeps alpha in 0..255 instead of sign-extending when the
                    // top bit is set.
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                // Integer division truncates each channel average, e.g. a red sum of 1000 over 9
                // pixels gives 111.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
