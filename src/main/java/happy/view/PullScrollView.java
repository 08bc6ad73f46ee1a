/*
 * Handles a finger pulling down while the scroll position is at the top. The head view is scaled
 * by half the pull distance, with its top edge fixed. On release or cancel, the listener is called
 * if the pull went past REFRESH_DISTANCE, and the head animates back to normal size. startY and
 * pulled carry one gesture across events and are reset on every release. Without a head view,
 * touches go straight to the plain ScrollView handling.
 */
package happy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose head view stretches when pulled down at the top; released far enough, it asks
 * the listener to refresh, and springs back.
 */
public class PullScrollView extends ScrollView {

    /** pull distance, in px of finger travel, that triggers a refresh */
    private static final int REFRESH_DISTANCE = 200;
    private View headView;
    private OnRefreshListener listener;
    private float startY = -1;
    private float pulled;

    public PullScrollView(Context context) {
        this(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Over-scroll glow is turned off, so the stretched head is the only sign of pulling.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setView(View headView) {
        this.headView = headView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        // startY is -1 between gestures. A drag that starts lower down and scrolls
                        // back to the top starts measuring from where it reached the top.
                        if (startY < 0) startY = ev.getY();
                        pulled = Math.max(0, ev.getY() - startY);
                        if (pulled > 0) {
                            stretch(pulled / 2);
                            // Consuming the move stops ScrollView from scrolling while the head
                            // stretches. An upward drag gives pulled 0 and falls through to normal
                            // scrolling.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulled > REFRESH_DISTANCE && listener != null) listener.onRefresh();
                    startY = -1;
                    pulled = 0;
                    headView.animate().scaleY(1f).scaleX(1f).setDuration(200).start();
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void stretch(float distance) {
        if (headView.getHeight() == 0) return;
        // Example: a head 300 px high and a 200 px pull give distance 100 and scale 1.33. The
        // pivot at the top edge and horizontal centre makes the head grow downward and evenly to
        // both sides.
        float scale = 1 + distance / headView.getHeight();
        headView.setPivotY(0);
        headView.setPivotX(headView.getWidth() / 2f);
        headView.setScaleX(scale);
        headView.setScaleY(scale);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
