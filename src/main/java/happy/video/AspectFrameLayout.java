/*
 * A FrameLayout that forces its measured size to a width-to-height ratio, 9:16 by default.
 * setAspectRatio stores a new ratio and requests a layout when the ratio changes. onMeasure then
 * keeps the offered width and sets the height to width divided by the ratio, unless the offered
 * size is already within one percent of that ratio.
 */
package happy.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    private static final String logTag = "AFL";

    private double aspectRatio = 9.0 / 16.0; // 默认竖屏9:16

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Negative ratios are rejected. Zero is accepted and switches off the correction in onMeasure,
     * which only runs for ratios above zero.
     */
    public void setAspectRatio(double aspectRatio) {
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }
        Log.d(logTag, "Setting aspect ratio to " + aspectRatio + " (was " + this.aspectRatio + ")");
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
        int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

        Log.d(logTag, "onMeasure target=" + this.aspectRatio
                + " width=[" + MeasureSpec.toString(widthMeasureSpec)
                + "] height=[" + MeasureSpec.toString(heightMeasureSpec) + "]");
        Log.d(logTag, "onMeasure initialWidth=" + initialWidth + " initialHeight = " + initialHeight);
        // Heights of 500 pixels or less pass through unchanged. For example, with target 0.5625
        // and an offered size of 1080x1700, the view ratio is about 0.635 and the error about
        // -0.114, so the height becomes 1080 / 0.5625 = 1920 and both specs become EXACTLY. An
        // offered size of 1080x1920 gives an error of 0 and is left alone.
        if (this.aspectRatio > 0 && initialHeight > 500) {
            double viewAspectRatio = (double) initialWidth / (double) initialHeight;
            double percentError = (aspectRatio / viewAspectRatio) - 1.0;

            if (Math.abs(percentError) < 0.01) {
                Log.d(logTag, "aspect ratio is good (target=" + this.aspectRatio +
                        ", view=" + initialWidth + "x" + initialHeight + ")");
            } else {
                // keep the width and derive the height from the target ratio
                int newWidth, newHeight;

                newWidth = initialWidth;
                newHeight = (int) (initialWidth / aspectRatio);
                Log.d(logTag, "new size=" + newWidth + "x" + newHeight);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
