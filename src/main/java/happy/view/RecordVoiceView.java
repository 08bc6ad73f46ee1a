/*
 * Draws a press-to-record voice button and reports its gestures through RecordStateListener. A
 * press shrinks the view; when that animation ends, recording starts and a horizontal drag moves
 * the circle. Dragging within size/8 of the left edge marks a cancel, and dragging past the right
 * edge zone marks a send. On release, any state but cancel becomes send, then the circle slides
 * back to the center and the state returns to idle. recordState, isRecording and circleX are
 * shared between the touch handler, the animators and getCircleX. notifyStateChanged maps
 * recordState to a callback.
 */
package happy.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.huanle.live.R;

import happy.util.DensityUtil;

/**
 * 语音录制控件
 *
 */
public class RecordVoiceView extends View {
    private Drawable icon;
    private Paint circlePaint;
    private Paint ringPaint;
    private Paint textPaint;
    /**
     * Circle diameter in pixels, fixed at 360 in onSizeChanged; the drag edges, icon and label are
     * all fractions of it.
     */
    private int size;
    private int centerX, centerY;
    /**
     * circleX is the circle's current center x. startX is where the finger was released, the start
     * of the return animation.
     */
    private int circleX, startX;
    private int width;
    private Rect textBounds = new Rect();
    private Context context;
    private boolean isRecording; //是否正在录制
    /**
     * The send edge is measured from the screen width, not from this view's width.
     */
    private int screenWidth;
    private boolean isCancelling;//是否取消
    private int recordState = RecordStateListener.STATE_IDLE;
    private RecordStateListener recordStateListener;

    /**
     * The STATE_ values are just distinct codes compared in notifyStateChanged; STATE_IDLE and any
     * unknown value lead to onDefault.
     */
    public interface RecordStateListener {
        int STATE_IDLE = 0x1110;
        int STATE_START = 0x1111;
        int STATE_RECORDING = 0x1112;
        int STATE_CANCEL = 0x1113;
        int STATE_SEND = 0x1114;

        void onRecordStart();//录制开始
        void onRecording();//录制中
        void onCancel();//取消
        void onSend();//发送
        void onDefault();//默认
    }

    /**
     * Ripple layout: each ring lies 60 px beyond the last, and each ring has 16 dots. ringCount
     * starts at 5 and is replaced by setVolume. colorBase is the leading alpha digit of the
     * innermost ring.
     */
    int ringRadius = 60;
    int dotCount = 16;
    int ringCount = 5;
    int colorBase = 9;

    public RecordVoiceView(Context context) {
        this(context, null, -1);
    }

    public RecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RecordVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        circlePaint = new Paint();
        circlePaint.setColor(ContextCompat.getColor(this.context, R.color.title_color_bak));
        circlePaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(ContextCompat.getColor(this.context, R.color.title_color_bak));
        ringPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        screenWidth = DensityUtil.getScreenWidth(this.context);
        // The listener is still null at this point, so this returns without a callback.
        notifyStateChanged();

		icon = ContextCompat.getDrawable(this.context, R.drawable.icon_voice_record);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        size = 360;
        width = w;
        centerY = h / 2;
        centerX = width / 2;
        // The circle starts at the horizontal center.
        circleX = centerX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getCircleX can clamp circleX and change recordState, so each call in a draw may move the
        // circle. The y center is size/2 with radius size/2, so the circle touches the top edge.
        canvas.drawCircle(getCircleX(), size / 2f, size / 2f, circlePaint);

        // With size 360 the clamp offset is 45: the label shows "发送" at screenWidth - 45 and "取消"
        // at 45. Elsewhere the icon is drawn in a 180 px square centered on the circle.
        if (getCircleX() == screenWidth - size / 8) {
            drawLabel(canvas, "发送");
        } else if (circleX == size / 8f) {
            drawLabel(canvas, "取消");
        } else {
			canvas.save();
			canvas.translate(getCircleX() - size / 4f, size / 4f);
			icon.setBounds(0, 0, size / 2, size / 2);
			icon.draw(canvas);
			canvas.restore();
        }

        if (isRecording) {
            drawRipples(canvas);
        }
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        canvas.translate(getCircleX(), size / 2f);

        float intervalAngle = (float) (Math.PI * 2 / dotCount);
        for (int n = 0; n < ringCount; n++) {
            // Ring n has radius 180 + 60·(n+1), so ring 0 is at 240 px and ring 4 at 480 px; dot
            // radius shrinks by 1 px per ring from 15.
            int realRadius = size / 2 + ringRadius * (n + 1);
            for (int i = 0; i < dotCount; i++) {
                double dotX = realRadius * Math.cos(i * intervalAngle);
                double dotY = realRadius * Math.sin(i * intervalAngle);

                // Each outer ring lowers both leading hex digits, so ring 0 gets "#99f25454" and
                // ring 4 gets "#55f25454", fading the color outward. The digit is kept at 0 or
                // above so the string always has eight hex digits.
                int alphaDigit = Math.max(0, colorBase - n);
                ringPaint.setColor(Color.parseColor("#" + alphaDigit + alphaDigit + "f25454"));
                canvas.drawCircle((float) dotX, (float) dotY, 15 - n, ringPaint);
            }
        }

        canvas.restore();
    }

    private void drawLabel(Canvas canvas, String text) {
        canvas.save();
        // Text size is a quarter of the diameter (90 px). The measured bounds center it
        // horizontally on the circle, and the baseline sits a third of the text height below the
        // circle's middle.
        textPaint.setTextSize(size / 4f);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        int w = textBounds.width(), h = textBounds.height();
        canvas.drawText(text, getCircleX() - w / 2f, size / 2f + h / 3f, textPaint);
        canvas.restore();
    }

    /**
     * When not recording, the circle snaps to the center. While recording, passing the left zone
     * sets cancel and clamps to size/8; for example, a finger at x 30 gives max(45, -15) = 45.
     * Passing the right zone sets send. These state changes are not reported until release.
     */
    private float getCircleX() {
        if (!isRecording) {
            circleX = centerX;
        } else {
            if (circleX < size / 8f) {
                recordState = RecordStateListener.STATE_CANCEL;
                circleX = Math.max(size / 8, circleX - size / 8);
            }

            if (circleX > screenWidth - size / 8f) {
                recordState = RecordStateListener.STATE_SEND;
                circleX = screenWidth - size / 8;
            }
        }

        return circleX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isCancelling = false;
                // Cancels any return animation still running, so a quick re-press starts from a
                // fresh scale-down.
                animate().cancel();
                animate().scaleX(0.55f).scaleY(0.55f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        circleX = centerX;
                        recordState = RecordStateListener.STATE_START;
                        notifyStateChanged();
                        invalidate();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isRecording = true;
                        recordState = RecordStateListener.STATE_RECORDING;
                        notifyStateChanged();
                        invalidate();
                    }
                }).start();

                // Returning true claims the gesture so MOVE and UP events reach this view.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (recordState != RecordStateListener.STATE_CANCEL) {
                    recordState = RecordStateListener.STATE_SEND;
                }
                notifyStateChanged();
                // The return animation starts from where the circle was released.
                startX = circleX;
                animateBack();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRecording) {
                    // The circle follows the finger only after the press animation has set
                    // isRecording.
                    circleX = (int) event.getX();

                    if(isCancelling) {
                        invalidate();
                        break;
                    }

                    // Small moves are not redrawn until the finger leaves ±size/6 (60 px) of the
                    // center. For example, with the center at 540, x 580 draws nothing and x 610
                    // sets isCancelling, after which every move redraws.
                    if(circleX < centerX - size / 6 || circleX > centerX + size / 6) {
                        isCancelling = true;
                        invalidate();
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void animateBack() {
        animate().scaleX(1).scaleY(1).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The animated value runs from 0 to 1, so circleX slides linearly from startX to
                // centerX: startX 45 and centerX 540 at 0.5 give 292.
                int offset = (int) ((centerX - startX) * value + startX);
                circleX = offset;
                invalidate();
            }
        }).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isRecording = false;
                circleX = centerX;
                startX = circleX;
                invalidate();
                // After the return animation the state goes back to idle.
                recordState = RecordStateListener.STATE_IDLE;
                notifyStateChanged();
            }
        }).setInterpolator(new AccelerateInterpolator()).start();
    }

    /**
     * Registers the listener that notifyStateChanged calls.
     */
    public void setRecordState(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    private void notifyStateChanged() {
        if(recordStateListener == null) return;
        switch (recordState) {
            case RecordStateListener.STATE_START:
                recordStateListener.onRecordStart();
                break;
            case RecordStateListener.STATE_RECORDING:
                recordStateListener.onRecording();
                break;
            case RecordStateListener.STATE_CANCEL:
                recordStateListener.onCancel();
                break;
            case RecordStateListener.STATE_SEND:
                recordStateListener.onSend();
                break;
            default:
                recordStateListener.onDefault();
        }
    }

    /**
     * Also sets isRecording, which switches on the ripples. The new ring count shows on the next
     * redraw, since no invalidate is made here; a volume of 0 draws no rings.
     */
    public void setVolume(int volume){
        isRecording = true;
        ringCount = volume;
    }
}
