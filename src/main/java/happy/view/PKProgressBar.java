/*
 * Draws a bar split at a left-share ratio and writes both raw scores at its ends. setAnimProgress
 * stores the scores and the side, then animates ratio from its current value to the new share,
 * redrawing on each frame. selfLeft decides which half gets the self colour.
 */
package happy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * PK 进度条: the left side's share of the two scores in one colour, the right side's in the
 * other, with the scores written at both ends; the own side is drawn red.
 */
public class PKProgressBar extends View {

    private static final int SELF_COLOR = 0xFFFF4A6E;
    private static final int OTHER_COLOR = 0xFF3F8CFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The left side's share of the width, from 0 to 1; it starts as an even split.
     */
    private float ratio = 0.5f;
    private long left, right;
    private boolean selfLeft = true;
    private ValueAnimator animator;

    public PKProgressBar(Context context) {
        this(context, null);
    }

    public PKProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp converted to pixels, so the text follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAnimProgress(long left, long right, boolean selfLeft) {
        this.left = left;
        this.right = right;
        this.selfLeft = selfLeft;
        // Scores of 300 and 100 give 0.75. When both are zero, the bar splits evenly instead of
        // dividing by zero.
        float target = left + right == 0 ? 0.5f : (float) left / (left + right);
        // Cancelling the running animation makes the new one start from wherever the bar is now.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(ratio, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                ratio = (float) a.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 400 px with ratio 0.75 puts the split at 300 px.
        float split = getWidth() * ratio;
        paint.setColor(selfLeft ? SELF_COLOR : OTHER_COLOR);
        canvas.drawRect(0, 0, split, getHeight(), paint);
        paint.setColor(selfLeft ? OTHER_COLOR : SELF_COLOR);
        canvas.drawRect(split, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // Baseline that centres the text vertically; ascent is negative, so this is the middle
        // shifted down by about half the text height.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        // Each score is inset from its end by one third of the bar height.
        float pad = getHeight() / 3f;
        canvas.drawText(String.valueOf(left), pad, y, paint);
        String r = String.valueOf(right);
        // The right score is right-aligned by subtracting its measured width.
        canvas.drawText(r, getWidth() - pad - paint.measureText(r), y, paint);
    }
}
