/*
 * Turns vertical touch input into whole-pixel deltas for a ScrollListener. Drags are forwarded
 * directly, while flings and startScroll are animated by a Scroller that a Handler steps through
 * one message at a time. A session raises onScrollStart once and ends with onScrollEnd. An
 * animation runs as a MESSAGE_FLING loop, then onFlingFinished fires and a MESSAGE_SETTLE loop
 * follows. If the listener calls startScroll inside onFlingFinished, the settle message removes
 * that scroll's fling message, so the new animation runs as the settle phase and ends in
 * onScrollEnd.
 */
package happy.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FlingScroller {

    /** 全局handler消息message值 */
    public static final int MESSAGE_SETTLE = 1;

    /** 默认动画时长 */
    private static final int DEFAULT_DURATION = 400;

    /** 触摸后Y坐标 */
    private float lastTouchY;

    /** 上一次Y坐标 */
    private int lastY;

    /** 滚轮滚动回调接口 */
    private ScrollListener callback;

    /** 是否在滚动 */
    private boolean scrolling;

    /** scroller */
    private Scroller scroller;

    /** 手势监听类 */
    private GestureDetector gestureDetector;

    /** context */
    private Context context;

    public FlingScroller(Context context, ScrollListener callback) {
        // Long press is disabled so that a finger held still before moving can still end in a
        // fling.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        this.callback = callback;
        this.context = context;
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void startScroll(int distance, int time) {
        scroller.forceFinished(true);
        lastY = 0;
        // A time of 0 falls back to 400 ms. The scroller starts at y 0 to match the reset lastY,
        // and the handler reports lastY minus the new position, so startScroll(100, 0) delivers
        // deltas that add up to -100.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : DEFAULT_DURATION);
        sendMessage(MESSAGE_FLING);
        notifyStart();
    }

    public void stop() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Touch down stops any animation and drops queued steps so the finger takes over
                // at once.
                scroller.forceFinished(true);
                removeMessages();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is cut to whole pixels, and lastTouchY only moves on a nonzero delta,
                // so sub-pixel moves build up. Example: lastTouchY 100 and y 112.6 give
                // onScroll2(12), and lastTouchY becomes 112.6.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    notifyStart();
                    callback.onScroll2(distance);
                    lastTouchY = event.getY();
                }
                break;
        }
        // The detector returns true for an UP that triggers onFling, which starts its own
        // animation. A plain release normally returns false and goes straight to onFinished.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            onFinished();
        }
        return true;
    }

    private void sendMessage(int message) {
        removeMessages();
        handler.sendEmptyMessage(message);
    }

    private void removeMessages() {
        handler.removeMessages(MESSAGE_FLING);
        handler.removeMessages(MESSAGE_SETTLE);
    }

    private void onFinished() {
        callback.onFlingFinished();
        sendMessage(MESSAGE_SETTLE);
    }

    private void notifyStart() {
        if (!scrolling) {
            scrolling = true;
            callback.onScrollStart();
        }
    }

    void notifyEnd() {
        if (scrolling) {
            callback.onScrollEnd();
            scrolling = false;
        }
    }

    /** 手势监听 */
    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                        float distanceY) {
                    return true;
                }

                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                       float velocityY) {
                    lastY = 0;
                    // Both the velocity and the reported delta are negated, so fling deltas share
                    // the sign of drag deltas. A downward fling moves the scroller to, say, -30,
                    // and the handler reports +30.
                    scroller.fling(0, lastY, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
                    sendMessage(MESSAGE_FLING);
                    return true;
                }
            };

    /** 全局handler */
    private final int MESSAGE_FLING = 0;
    /**
     * The default constructor binds the handler to the Looper of the thread that builds this
     * object, so that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastY - currY;
            lastY = currY;
            if (delta != 0) {
                callback.onScroll2(delta);
            }
            // Once less than 1 px remains, the animation is forced to finish so the loop stops.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Reposting the same message kind keeps the current loop going until the scroller
            // finishes.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_FLING) {
                onFinished();
            } else {
                notifyEnd();
            }
        }
    };

    public interface ScrollListener {
        void onScrollStart();

        void onScroll2(int distance);

        void onScrollEnd();

        void onFlingFinished();
    }
}
