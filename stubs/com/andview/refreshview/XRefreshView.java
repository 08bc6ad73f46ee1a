// Stand-in for XRefreshView (com.andview.refreshview, not served; obfuscated member names as the app calls them):
// a container whose single content view can be pulled down to refresh, revealing a header view, and pulled up or
// scrolled to its end to load more; both are reported to the XRefreshView.a_2 listener.
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class XRefreshView extends FrameLayout {
    private View header, content;
    private a_2 listener;
    private boolean pullLoadEnable = true, autoLoadMore, loadComplete, refreshing, loading;
    private int maxDistance = -1;
    private float downY;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (content == null && getChildCount() > 0) setContent(getChildAt(getChildCount() - 1));
    }

    private void setContent(View view) {
        content = view;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (autoLoadMore && dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore(true);
                }
            });
        }
    }

    /** Listener of pull-down refresh (a) and load more (b). */
    public static class a_2 {
        public void a(boolean isPullDown) {
        }

        public void b(boolean isSilence) {
        }
    }

    public void setXRefreshViewListener(a_2 listener) {
        this.listener = listener;
    }

    public void setCustomHeaderView(View headerView) {
        if (header != null) removeView(header);
        header = headerView;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (content == null && getChildCount() > 1) setContent(getChildAt(getChildCount() - 1));
        moveTo(0);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** true: every page has been loaded, load more stops asking. */
    public void setLoadComplete(boolean complete) {
        loadComplete = complete;
        if (complete) loading = false;
    }

    /** Largest distance the header can be pulled. */
    public void a(int distance) {
        maxDistance = distance;
    }

    /** Starts a refresh as if pulled down: the header shows and the listener is asked to refresh. */
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        moveTo(headerHeight());
        if (listener != null) listener.a(true);
    }

    /** Ends the refresh: the header goes back. */
    public void h() {
        refreshing = false;
        moveTo(0);
    }

    /** Ends the load more. */
    public void i() {
        loading = false;
    }

    /** Ends whichever of refresh and load more is running. */
    public void e() {
        h();
        i();
    }

    private int headerHeight() {
        return header == null ? 0 : header.getHeight();
    }

    private void moveTo(float offset) {
        if (content != null) content.setTranslationY(offset);
        if (header != null) {
            header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(offset - header.getHeight());
        }
    }

    private void startLoadMore(boolean silence) {
        if (!pullLoadEnable || loading || loadComplete || refreshing || listener == null) return;
        loading = true;
        listener.b(silence);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (!refreshing && dy > touchSlop && !content.canScrollVertically(-1)) return true;
                if (dy < -touchSlop && !content.canScrollVertically(1)) startLoadMore(false);
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float offset = Math.max(0, (ev.getRawY() - downY) / 2);
        if (maxDistance > 0) offset = Math.min(offset, maxDistance);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && header != null && offset >= headerHeight()) {
                    refreshing = true;
                    moveTo(headerHeight());
                    if (listener != null) listener.a(true);
                } else if (!refreshing) {
                    moveTo(0);
                }
                return true;
        }
        return true;
    }
}
