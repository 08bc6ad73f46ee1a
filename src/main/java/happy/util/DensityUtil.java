/*
 * Converts dp to pixels with the display density and applies window settings: orientation, the
 * fullscreen flag, and a transparent status bar with content laid out beneath it. The int
 * conversions round differently. dip2px adds 0.5 and truncates, while the Round variants apply
 * Math.round to the float product.
 */
package happy.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * dp/px 换算与窗口设置
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds halves up for positive values: 10dp at density 1.55
        // gives 15.5, then 16.0, then 16.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) { return dip2px(context, dp); }

    public static int dp2px(Context context, float dp) { return dip2px(context, dp); }

    public static int dpToPx(Context context, float dp) { return dip2px(context, dp); }

    /**
     * Math.round(15.5) is 16, the same as dip2px for positive values; the two can differ only for
     * negative dp.
     */
    public static int dp2pxRound(Context context, int dp) { return Math.round(dpToPxFloat(context, dp)); }

    public static int dpToPxRound(Context context, int dp) { return Math.round(dpToPxFloat(context, dp)); }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        // Uses the current display metrics, so the value changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setLandscape(Activity activity, boolean landscape) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** 透明状态栏，内容延伸到状态栏下 */
    public static void setupWindow(Window window) {
        // setStatusBarColor exists only from Lollipop on; older devices get just the translucent
        // status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared because it takes precedence over the status bar
            // colour. DRAWS_SYSTEM_BAR_BACKGROUNDS is required for that colour to be drawn at all.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // These layout flags let content draw under the status bar while keeping the bar
            // visible.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void fitStatusBar(Window window) { setupWindow(window); }

    public static void fitWindow(Window window) { setupWindow(window); }
}
