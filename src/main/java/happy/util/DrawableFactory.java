/*
 * Builds a GradientDrawable with rounded corners, a solid fill and a border from colour strings.
 */
package happy.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * 代码生成的背景
 */
public class DrawableFactory {

    /** 圆角描边背景 */
    public static GradientDrawable createStrokedShape(int radius, String fillColor, String strokeColor, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything it cannot parse.
        d.setColor(Color.parseColor(fillColor));
        d.setStroke(strokeWidth, Color.parseColor(strokeColor));
        return d;
    }
}
