/*
 * A ScrollView that reports when its scroll position reaches the top or the bottom of its child,
 * and that stops consuming vertical drags that start at those edges. onScrollChanged calls
 * notifyBorder, which updates the reachedTop and reachedBottom latches and calls the listener.
 * onTouchEvent reads those latches through isAtTop and isAtBottom once a move exceeds 10 px, and
 * decides whether to hand the gesture off. setOnBorderListener must be called after the child is
 * added, because it caches that child for the bottom test.
 */
package happy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import happy.util.LogUtil;

public class BorderScrollView extends ScrollView {

    private boolean touching;
    private boolean dragging;
    private Context context;
    private float downX, downY;
    private OnBorderListener listener;
    private boolean reachedBottom, reachedTop;
    private View contentView;

    public BorderScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyBorder();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Raw screen coordinates are used, so the start point does not shift as the
                // content scrolls.
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                // Zeroing the start point lets the next move that has no preceding down reseed it
                // from that move.
                downX = 0;
                downY = 0;
                // Ending a handed-off drag returns false, so the ScrollView does not process the
                // release.
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX == 0) {
                    downX = ev.getRawX();
                }
                if (downY == 0) {
                    downY = ev.getRawY();
                }
                if (!dragging) {
                    // The 10 px threshold is in raw pixels, not dp. A finger moving down (rawY
                    // greater than downY) at the top, or up at the bottom, starts a handed-off
                    // drag: downY 300 and rawY 315 at scroll 0 qualifies.
                    if (Math.abs(ev.getRawY() - downY) > 10) {
                        if (ev.getRawY() > downY) {
                            if (isAtTop()) {
                                LogUtil.log("yu___", "isTop");
                                dragging = true;
                                getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        } else if (ev.getRawY() < downY) {
                            if (isAtBottom()) {
                                LogUtil.log("yu___", "isBottom");
                                dragging = true;
                                getParent().requestDisallowInterceptTouchEvent(true);
                                return false;
                            }
                        }
                    }
                } else {
                    // Once a drag is handed off, every later move returns false until the finger
                    // lifts, so the ScrollView does not scroll for the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        this.listener = listener;
        if (listener == null) return;
        if (contentView == null) {
            // The child is cached only when a non-null listener is set. Until then, isAtBottom and
            // notifyBorder never report the bottom.
            contentView = getChildAt(0);
        }
    }

    private int toPx(float val) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, val, context.getResources().getDisplayMetrics()));
    }

    private int dpToPx(float val) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, context.getResources().getDisplayMetrics()));
    }

    private boolean isAtBottom() {
        // The latch stays true until notifyBorder sees a scroll position strictly between the
        // edges, so the test is recomputed only after the view has left the bottom.
        if (!reachedBottom) {
            reachedBottom = contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight();
            if (!reachedBottom) return false;
        }
        return true;
    }

    private boolean isAtTop() {
        if (!reachedTop) {
            reachedTop = getScrollY() == 0;
            if (!reachedTop) return false;
        }
        return true;
    }

    private void notifyBorder() {
        // Example: a child 1000 px tall in a 400 px view at scrollY 600 gives 1000 <= 1000, the
        // bottom. The bottom test comes first, so a child no taller than the view reports bottom
        // even at scrollY 0 and never sets reachedTop here.
        if (contentView != null && contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            reachedBottom = true;
            if (listener != null)
                listener.onReachBottom();
        } else if (getScrollY() == 0) {
            reachedTop = true;
            if (listener != null)
                listener.onReachTop();
        } else {
            reachedTop = false;
            reachedBottom = false;
            // onScrolling fires only while a finger is down, not during a fling after release.
            if (listener != null && touching)
                listener.onScrolling();
        }
    }

    /**
     * Callbacks from notifyBorder, called on every scroll change that lands in the matching state,
     * so each can fire repeatedly.
     */
    interface OnBorderListener {
        void onReachBottom();

        void onReachTop();

        void onScrolling();
    }
}
