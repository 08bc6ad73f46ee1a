/*
 * A horizontal RecyclerView carousel that snaps one page at a time and moves to the next page by
 * itself while attached to a window. The constructor installs a horizontal LinearLayoutManager and
 * a PagerSnapHelper. onAttachedToWindow schedules the autoScroll runnable, which reposts itself
 * every INTERVAL, and onDetachedFromWindow removes it.
 */
package happy.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 横向逐页滑动的轮播，显示时每 3 秒自动翻到下一页
 */
public class BannerLayout extends RecyclerView {

    private static final long INTERVAL = 3000;

    private final LinearLayoutManager layoutManager;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            Adapter adapter = getAdapter();
            if (adapter != null && adapter.getItemCount() > 1) {
                // Wraps to the first page after the last: with 4 items and page 3 visible, (3 + 1)
                // % 4 = 0.
                int next = (layoutManager.findFirstVisibleItemPosition() + 1) % adapter.getItemCount();
                smoothScrollToPosition(next);
            }
            // Reposts even with 0 or 1 items, so the loop keeps ticking and picks up data set
            // later.
            postDelayed(this, INTERVAL);
        }
    };

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(autoScroll, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so the self-reposting loop stops; reattaching then starts a single
        // new loop.
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
