/*
 * Lets the user drag this layout by its raw screen position and still click it when the finger
 * barely moves. Down records the start point. Each move shifts the view by the raw delta since the
 * last event. Up passes the event on as a click only when the total movement is under 5 px on both
 * axes.
 */
package happy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class VideoMobileView extends RelativeLayout {

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are used because the view moves under the finger, which would shift
            // view-relative ones.
            lastRawX = event.getRawX();
            startRawX = lastRawX;
            lastRawY = event.getRawY();
            startRawY = lastRawY;
            currentRawX = lastRawX;
            currentRawY = lastRawY;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentRawX = event.getRawX();
            currentRawY = event.getRawY();
            float dx = currentRawX - lastRawX;
            float dy = currentRawY - lastRawY;

            setX(getX() + dx);
            setY(getY() + dy);

            lastRawX = currentRawX;
            lastRawY = currentRawY;

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // 移动不足5像素视为点击
            boolean isHorClick = Math.abs(currentRawX - startRawX) < 5;
            boolean isVerClick = Math.abs(lastRawY - startRawY) < 5;

            if (isHorClick && isVerClick) {
                return super.onTouchEvent(event);
            }
            startRawX = currentRawX;
            startRawY = currentRawY;

            return true;
        }

        // Down falls through here; this view gets the moves of a gesture only if it consumed the
        // down, which super does when the view is clickable.
        return super.onTouchEvent(event);
    }

    public VideoMobileView(Context context) {
        super(context);
        this.context = context;
    }

    public VideoMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMobileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float currentRawX;
    float currentRawY;
    float lastRawX;
    float lastRawY;
    private Context context = null;
    float startRawX;
    float startRawY;
}
