/*
 * Turns touch gestures on a RecyclerView into item callbacks: a GestureDetector is fed every
 * event, and its single-tap and long-press callbacks find the child under the touch point and
 * report that view with its layout position. A tap that lands on a child makes
 * onInterceptTouchEvent return true.
 */
package happy.view.giftview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GiftTouchListener implements RecyclerView.OnItemTouchListener {

    private GiftItemListener listener;
    private GestureDetector gestureDetector;

    public GiftTouchListener(Context context, final RecyclerView recyclerView, final GiftItemListener listener) {
        this.listener = listener;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returns null when the touch is over empty space between or after children, in
                // which case nothing is reported.
                View childViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null && GiftTouchListener.this.listener != null) {
                    // Layout position can differ from the adapter position while adapter changes
                    // are still waiting for a layout pass.
                    GiftTouchListener.this.listener.onItemClick(childViewUnder, recyclerView.getChildLayoutPosition(childViewUnder));
                    // This true travels back through onInterceptTouchEvent, so the RecyclerView
                    // intercepts the up event instead of passing it on to the child.
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses return nothing, so they never cause interception.
                View childViewUnder = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childViewUnder != null && GiftTouchListener.this.listener != null) {
                    GiftTouchListener.this.listener.onItemLongClick(childViewUnder, recyclerView.getChildLayoutPosition(childViewUnder));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Every event goes through the detector, because it needs the full down/up sequence to
        // recognise a tap or long press.
        if (gestureDetector.onTouchEvent(e)) {
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public interface GiftItemListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
