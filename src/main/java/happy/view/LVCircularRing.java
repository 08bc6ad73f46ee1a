/*
 * Draws a spinning loading ring: a faint full circle with a white 100-degree arc on top, whose
 * start angle keeps turning. startAnimation replaces any running animator with one that runs 0 to
 * 1 every 1000 ms and repeats forever. Each update turns that value into an angle, stores it in
 * sweepAngle and invalidates the view, and onDraw then paints both shapes. The diameter comes from
 * the smaller measured side in onMeasure.
 */
package happy.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LVCircularRing extends View {

    /**
     * the diameter of the view
     */
    private float diameter = 0;

    /**
     * the margin of about canvas and view of circular grey ring
     */
    private float strokeInset = 0;

    /**
     * Despite its name, this is passed to drawArc as the start angle, in degrees; the sweep itself
     * is fixed at 100.
     */
    private float sweepAngle = 0;

    private Paint paint;

    ValueAnimator animator;

    public LVCircularRing(Context context) {
        this(context, null);
    }

    public LVCircularRing(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // use the smaller side as the diameter
        if (getMeasuredWidth() > getMeasuredHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }
        // The stroke is 8 px wide and centred on the path, so 4 px fall outside it. An inset of 5
        // keeps the whole ring inside the square.
        strokeInset = 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.argb(100, 255, 255, 255));
        // The ring is centred at (diameter/2, diameter/2), which sits it in the top-left square of
        // the view. In a wider view, it is drawn at the left.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - strokeInset, paint);
        paint.setColor(Color.WHITE);
        // useCenter is false, so the arc is an open stroke with no wedge lines to the centre.
        canvas.drawArc(new RectF(strokeInset, strokeInset, diameter - strokeInset, diameter - strokeInset),
                sweepAngle, 100, false, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8.0f);
    }

    public void startAnimation()
    {
        // Stopping first means repeated calls never leave two animators writing sweepAngle at the
        // same time.
        stopAnimation();
        animateRotation(0,1,1000);
    }
    public void stopAnimation()
    {
        // Does nothing if startAnimation was never called.
        if(animator != null)
        {
            clearAnimation();
            animator.setRepeatCount(1);
            animator.cancel();
            animator.end();
        }
    }
    private ValueAnimator animateRotation(float start, float end, long duration) {
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Maps progress to one full turn per cycle; for example, a value of 0.25 gives 90
                // degrees.
                float angle = value * 360;
                sweepAngle = angle;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        // The animator was just created, so it is not yet running and start is always reached.
        if (!animator.isRunning()) {
            animator.start();
        }

        return animator;
    }


}
