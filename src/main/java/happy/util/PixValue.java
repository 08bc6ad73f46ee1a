/*
 * Converts a size in a fixed unit, here only dip, to whole pixels using the display metrics of the
 * app-wide AppStatus instance.
 */
package happy.util;

import android.util.TypedValue;

import happy.application.AppStatus;

/**
 * 尺寸单位换算为像素，如 PixValue.dip.valueOf(10)
 */
public class PixValue {

    public static final PixValue dip = new PixValue(TypedValue.COMPLEX_UNIT_DIP);

    private final int unit;

    private PixValue(int unit) {
        this.unit = unit;
    }

    public int valueOf(float value) {
        return Math.round(TypedValue.applyDimension(unit, value, AppStatus.instance.getResources().getDisplayMetrics()));
    }
}
