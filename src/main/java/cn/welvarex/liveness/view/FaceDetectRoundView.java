/*
 * The host sets the motion text, error tip, face proportion and status; each setter stores the
 * value and invalidates, and onDraw renders from those fields alone. The ring is a grey full
 * circle with a blue arc from the top showing the face proportion, or the finishing sweep in
 * status 2. getFaceRoundRect returns the same square the drawing uses, so callers can place the
 * face frame in view coordinates.
 */
package cn.welvarex.liveness.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round face frame over the camera preview, with the motion prompt above it and the error
 * tip below. Status 0: detecting; 1: result being shown; 2: finishing, the ring fills and then
 * the listener is told.
 */
public class FaceDetectRoundView extends View {

    public interface AnimatorFinishedListener {
        void onFinished();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * It is -1 until a status is set, and only 2 has its own drawing and animation.
     */
    private int currentStatus = -1;
    private String currentMotion = "";
    private String errorTip = "";
    /**
     * Fraction of the ring to fill, capped at 1 when drawn; 0.5 draws a half ring.
     */
    private float faceProportion;
    /**
     * Sweep angle of the finishing animation, from 0 to 360.
     */
    private float sweep;
    private AnimatorFinishedListener listener;

    public FaceDetectRoundView(Context context) {
        this(context, null);
    }

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(40);
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int status) {
        currentStatus = status;
        if (status == 2) {
            // Each call with status 2 starts a new 600 ms animator, and its end tells the
            // listener, so calling again tells it again.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
            animator.setDuration(600);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator a) {
                    sweep = (Float) a.getAnimatedValue();
                    invalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
            animator.start();
        }
        invalidate();
    }

    public void setCurrentMotion(String motion) {
        currentMotion = motion;
        // A new motion clears the previous error tip.
        errorTip = "";
        invalidate();
    }

    public void setErrorTip(String tip) {
        errorTip = tip;
        invalidate();
    }

    public void setFaceProportion(float proportion) {
        faceProportion = proportion;
        invalidate();
    }

    public void setAnimatorFinishedListener(AnimatorFinishedListener listener) {
        this.listener = listener;
    }

    /** The square around the face circle, in this view's coordinates. */
    public Rect getFaceRoundRect() {
        // Radius is 7/20 of the shorter side: a 1080x1920 view gives r = 378 and the square
        // 162,582 to 918,1338.
        int r = Math.min(getWidth(), getHeight()) * 7 / 20;
        int cx = getWidth() / 2, cy = getHeight() / 2;
        return new Rect(cx - r, cy - r, cx + r, cy + r);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = getFaceRoundRect();
        float r = rect.width() / 2f;
        // The same paint is recoloured on each draw, grey for the full ring and then blue for the
        // progress arc.
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(rect.centerX(), rect.centerY(), r, ringPaint);
        ringPaint.setColor(Color.rgb(0x2E, 0xA0, 0xFF));
        // Start angle -90 begins the arc at the top, and the sweep runs clockwise in degrees.
        float progress = currentStatus == 2 ? sweep : 360 * Math.min(1f, faceProportion);
        canvas.drawArc(rect.left, rect.top, rect.right, rect.bottom, -90, progress, false, ringPaint);
        // The motion text sits 40 px above the square and the error tip 80 px below it, both
        // centred by the text paint.
        canvas.drawText(currentMotion, rect.centerX(), rect.top - 40, textPaint);
        canvas.drawText(errorTip, rect.centerX(), rect.bottom + 80, textPaint);
    }
}
