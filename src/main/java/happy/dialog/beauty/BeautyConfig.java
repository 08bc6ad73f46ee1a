/*
 * Holds beauty levels (0..100) and a filter name in static fields shared process-wide. save()
 * joins them into one comma string under the "beautyParam" preference. load() reads that string
 * back and derives the float ratios. The getters recompute the same ratios from the current
 * levels, so they agree with load() without needing it to run first.
 */
package happy.dialog.beauty;

import android.util.Log;

import happy.util.PreferenceUtils;

public class BeautyConfig {
    public static int skinLevel = 100;
    public static int whitenLevel = 0;
    public static int drynessLevel = 55;
    public static int redLevel = 0;
    public static int faceLevel = 100;
    public static int eyeLevel = 50;
    public static String filterName = "origin";

    public static float skinRatio = 0;
    public static float drynessRatio = 0;
    public static float redRatio = 0;
    public static float eyeRatio = 0;
    public static float faceRatio = 0;
    public static float whitenRatio = 0;

    /**
     * Same order save() writes and load() reads: skin, whiten, dryness, red, eye, face, filter;
     * the values match the field defaults.
     */
    public static final String DEFAULT_PARAMS = "100,0,55,0,50,100,origin";

    public static void save() {
        StringBuilder builder = new StringBuilder();
        builder.append(skinLevel).append(",");
        builder.append(whitenLevel).append(",");
        builder.append(drynessLevel).append(",");
        builder.append(redLevel).append(",");
        builder.append(eyeLevel).append(",");
        builder.append(faceLevel).append(",");
        builder.append(filterName);
        Log.e("===", builder.toString());
        PreferenceUtils.put("beautyParam", builder.toString());
    }

    public static void load() {
        try {
            // Fewer than seven parts or a non-numeric part throws, and the empty catch then keeps
            // the levels read so far with the rest, and all ratios, unchanged.
            String storageParams = PreferenceUtils.getString4("beautyParam", DEFAULT_PARAMS);
            String[] params = storageParams.split(",");
            skinLevel = Integer.valueOf(params[0]);
            whitenLevel = Integer.valueOf(params[1]);
            drynessLevel = Integer.valueOf(params[2]);
            redLevel = Integer.valueOf(params[3]);
            eyeLevel = Integer.valueOf(params[4]);
            faceLevel = Integer.valueOf(params[5]);
            filterName = params[6];

            // Skin spans 0..6, dryness is inverted and the others span 0..1; e.g. skinLevel 100
            // gives 6.0 and drynessLevel 55 gives 1 - 0.55 = 0.45.
            skinRatio = 6 * skinLevel / 100f;
            whitenRatio = 1 * whitenLevel / 100f;
            drynessRatio = 1 - 1 * drynessLevel / 100f;
            redRatio = redLevel * 1 / 100f;
            eyeRatio = eyeLevel * 1 / 100f;
            faceRatio = faceLevel * 1 / 100f;

        } catch (Exception e) {

        }
    }

    public static float getSkinRatio() {
        return BeautyConfig.scaleRatio(skinLevel, 6);
    }

    /**
     * Integer arithmetic truncates: percentOf(55, 30) = 1650 / 100 = 16.
     */
    public static int percentOf(int progress, int percent) {
        return progress * percent / 100;
    }

    /**
     * Float result: scaleRatio(50, 6) = 300 / 100f = 3.0.
     */
    public static float scaleRatio(int value, float max) {
        return max * value / 100f;
    }

    public static float getWhitenRatio() {
        return scaleRatio(whitenLevel, 1);
    }

    /**
     * Inverted like load(): level 0 gives 1.0 and level 100 gives 0.0.
     */
    public static float getDrynessRatio() {
        return 1 - scaleRatio(drynessLevel, 1);
    }


    public static float getRedRatio() {
        return scaleRatio(redLevel, 1);
    }

    public static float getEyeRatio() {
        return scaleRatio(eyeLevel, 1);
    }

    public static float getFaceRatio() {
        return scaleRatio(faceLevel, 1);
    }


}
