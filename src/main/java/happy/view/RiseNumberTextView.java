/*
 * Animates a number counting from a start value to an end value inside a TextView, shown either as
 * a decimal string or as integer markup rendered through Html. Callers set the range with setRange
 * or setDigitValue, which also pick the mode, may set a duration and end listener, and then call
 * start. stop cancels the animation. One ValueAnimator is kept in animator and is replaced each
 * time start builds a new one. state turns running in start and goes back to idle on the update
 * that reaches the final frame, or in stop.
 */
package happy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.huanle.live.R;

import happy.util.AppUtils;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 数字上升动画效果控件
 */
public class RiseNumberTextView extends TextView implements NumberRiseAnimator {

    /**
     * start ignores calls while state is STATE_RUNNING, so a second start before the final frame
     * or a stop has no effect.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;

    private int state = STATE_IDLE;
    private float startValue;
    private float endValue;
    private long duration = 1500;
    private ValueAnimator animator;
    /**
     * 1 selects the integer animation and any other value selects the decimal one; 2 is the
     * default and is what setRange stores.
     */
    private int animationMode = 2;
    private AnimationEndListener endListener = null;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor applies the red color and the 15sp size; views built through the
        // other two constructors keep their theme defaults.
        setTextColor(context.getResources().getColor(R.color.rise_number_text_color_red));
        setTextSize(15.0f);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    private void startFloatAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
        // The float mode renders each frame through decimalFormat, which is created with the
        // view, so a view built in code has a formatter as well.
        animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated Float is formatted with "##0.00", so 3.14159 shows as "3.14" and
                // 0.5 shows as "0.50".
                setText(decimalFormat.format(Float.parseFloat(valueAnimator.getAnimatedValue().toString())));
                // The idle state and the end listener are triggered from the update that reaches
                // fraction 1, not from an animator end listener.
                if (valueAnimator.getAnimatedFraction() >= 1) {
                    state = STATE_IDLE;
                    if (endListener != null) {
                        endListener.onAnimationEnd();
                    }
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void startIntAnimation() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
        // Both bounds are truncated to int, so a range of 2.9 to 10.7 animates from 2 to 10.
        animator = ValueAnimator.ofInt((int) startValue, (int) endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Html.fromHtml passes the source of any img tag in the markup to imageGetter,
                // which reads it as a drawable resource id.
                setText(Html.fromHtml(AppUtils.buildImgHtml(valueAnimator.getAnimatedValue().toString()), imageGetter, null));
                if (valueAnimator.getAnimatedFraction() >= 1) {
                    state = STATE_IDLE;
                    if (endListener != null) {
                        endListener.onAnimationEnd();
                    }
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }


    static final int[] DIGIT_LIMITS = {9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999, Integer.MAX_VALUE};

    /**
     * Counts decimal digits by finding the first limit that value does not exceed. For 100, the
     * loop passes 9 and 99 and stops at 999, giving 3. Zero and negative values give 1, and
     * Integer.MAX_VALUE stops at the last entry, giving 10.
     */
    static int countDigits(int value) {
        int i = 0;
        while (value > DIGIT_LIMITS[i])
            i++;
        return i + 1;
    }

    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        decimalFormat = new DecimalFormat("##0.00");
    }

    @Override
    public void start() {
        if (!isRunning()) {
            state = STATE_RUNNING;
            if (animationMode == 1) {
                startIntAnimation();
            } else {
                startFloatAnimation();
            }
        }
    }

    @Override
    public void stop() {
        if (animator != null && isRunning()) {
            animator.cancel();
            state = STATE_IDLE;
        }
    }

    public String getAnimatedNum() {
        // Null until the first start has built an animator. After that it is the last computed
        // frame as a string, taken from an Integer in integer mode and from a Float otherwise.
        if (null != animator && null != animator.getAnimatedValue()) {
            return animator.getAnimatedValue().toString();
        }
        return null;
    }

    @Override
    public void setRange(float end, float start) {
        this.endValue = end;
        animationMode = 2;
        this.startValue = start;
    }

    @Override
    public void setDigitValue(int value, float minValue) {
        this.endValue = value;
        animationMode = 1;
        this.startValue = minValue;
    }

    @Override
    public void setDuration(long durationMillis) {
        this.duration = durationMillis;
    }

    @Override
    public void setOnEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    final Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // source must parse as an int resource id, otherwise parseInt throws
            // NumberFormatException; the drawable is then sized to its intrinsic width and height.
            int id = Integer.parseInt(source);

            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(),
                    d.getIntrinsicHeight());
            return d;
        }
    };

    public interface AnimationEndListener {

        void onAnimationEnd();
    }

    static final HashMap<Character, Integer> CHAR_VALUES = new HashMap<>();


}
