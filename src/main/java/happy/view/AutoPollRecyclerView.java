/*
 * A RecyclerView that steps through its items by calling scrollToPosition on currentPosition every
 * five seconds. PollTask reads the view through a weak reference, checks the polling flags,
 * scrolls, advances the index with wrap-around and posts itself again. A drag stops polling. On
 * release, the index steps back or forward depending on the swipe direction, and polling restarts.
 * Callers can seed the index with setCurrentPosition before startPolling.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import happy.util.LogUtil;

import java.lang.ref.WeakReference;

public class AutoPollRecyclerView extends RecyclerView {
    /**
     * pollTask is created by both constructors.
     */
    PollTask pollTask;
    /**
     * The same delay is used before the first step and between repeated steps.
     */
    private static final long POLL_INTERVAL_MS = 5000L;
    private boolean polling;
    /**
     * startPolling sets this to true and no code shown here clears it. ACTION_OUTSIDE restarts
     * polling only after startPolling has been called at least once.
     */
    private boolean pollEnabled;
    int currentPosition;
    float touchStartX;
    /**
     * Filled in by PollTask and on touch release.
     */
    int itemCount;

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pollTask = new PollTask(this);
    }

    public AutoPollRecyclerView(Context context) {
        super(context);
        pollTask = new PollTask(this);
    }

    public void setCurrentPosition(int position){
        currentPosition = position;
    }

    public void startPolling() {
        // Stopping first removes any pending task, so a restart leaves only one task queued.
        if (polling) {
            stopPolling();
        }
        pollEnabled = true;
        polling = true;
        postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    public void stopPolling() {
        polling = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                // remembers where the touch began so ACTION_UP can tell the swipe direction
                touchStartX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (polling) {
                    stopPolling();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A swipe toward larger x moves back and stops at 0 without wrapping. Any other
                // release moves forward and wraps: with 5 items, position 4 goes to 0.
                if(e.getX() > touchStartX){
                    if(currentPosition > 0) {
                        currentPosition--;
                    }
                }else {
                    if (getLayoutManager() != null) {
                        itemCount = getLayoutManager().getItemCount();
                    }
                    if(currentPosition < itemCount-1){
                        currentPosition ++;
                    }else {
                        currentPosition = 0;
                    }
                }
                scrollToPosition(currentPosition);
                LogUtil.e("改变后的position=====>"+currentPosition);
                // Restarting resets the wait, so the next automatic step comes a full five seconds
                // after the release.
                startPolling();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                if (pollEnabled) {
                    startPolling();
                }
                break;
        }
        // The event is still passed on, so normal RecyclerView scrolling works alongside the index
        // tracking.
        return super.onTouchEvent(e);
    }

    class PollTask implements Runnable {
        private final WeakReference<AutoPollRecyclerView> viewRef;

        public PollTask(AutoPollRecyclerView recyclerView) {
            viewRef = new WeakReference<>(recyclerView);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = viewRef.get();
            // The flags are checked because a run queued before stopPolling would otherwise keep
            // stepping and reposting itself.
            if (recyclerView != null && recyclerView.polling && recyclerView.pollEnabled) {
                itemCount = recyclerView.getLayoutManager().getItemCount();
                LogUtil.e("自动的position===>" + currentPosition);
                // It scrolls before advancing, so the first run shows currentPosition itself. For
                // example, from 2 it shows 2 and leaves 3 for the next run.
                recyclerView.scrollToPosition(currentPosition);
                if(currentPosition<itemCount-1){
                    currentPosition ++;
                }else {
                    currentPosition = 0;
                }
                recyclerView.postDelayed(recyclerView.pollTask, POLL_INTERVAL_MS);
            }
        }
    }
}
