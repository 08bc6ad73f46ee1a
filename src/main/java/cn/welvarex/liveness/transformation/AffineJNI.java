/*
 * blurBitmap runs a separable box blur. A horizontal pass goes from the pixel copy into a second
 * array, then a vertical pass goes back, and the result is written into the bitmap.
 */
package cn.welvarex.liveness.transformation;

import android.graphics.Bitmap;

/**
 * Image helpers of the liveness module: an in-place blur and the key the result package is
 * encrypted with.
 */
public class AffineJNI {
    private static final String PB_KEY = "lf-liveness-package";

    public static String getPbkey() {
        return PB_KEY;
    }

    /** Box blur of the given radius, written back into the (mutable) bitmap. */
    public static void blurBitmap(Bitmap bitmap, int radius) {
        if (bitmap == null || !bitmap.isMutable() || radius < 1) {
            return;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        boxPass(src, dst, w, h, radius, true);
        // The vertical pass reads the horizontal result, so each pixel becomes the mean of a
        // (2r+1)-square window clipped at the edges.
        boxPass(dst, src, w, h, radius, false);
        bitmap.setPixels(src, 0, w, 0, 0, w, h);
    }

    private static void boxPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, len = horizontal ? w : h;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line, so n shrinks near the edges: with radius 2 at
                // i = 0, indices 0..2 are averaged and n = 3.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[horizontal ? l * w + k : k * w + l];
                    // The unsigned shift keeps alpha in 0..255 when the top bit is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel mean.
                out[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
