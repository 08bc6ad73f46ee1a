/*
 * Adds bottomSpace under each item, but only when the RecyclerView is laid out by a vertical
 * LinearLayoutManager. GridLayoutManager is a LinearLayoutManager subclass, so a vertical grid is
 * spaced as well. A horizontal or other layout manager gets no bottom inset. The layout manager is
 * read from the first RecyclerView that calls getItemOffsets and reused after that.
 */
package happy.adapter.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 直线形排列RecyclerView装饰器
 */

public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;
    private boolean enabled = true;
    private int reserved;

    /**
     * Cached on the first getItemOffsets call. A layout manager set on the RecyclerView afterwards
     * is not seen by this decoration.
     */
    private RecyclerView.LayoutManager layoutManager;

    public VerticalSpaceDecoration(int bottom) {
        this.bottomSpace = bottom;
    }

    public VerticalSpaceDecoration(int bottom, boolean isVerticalDecorationEnabled) {
        this.bottomSpace = bottom;
        this.enabled = isVerticalDecorationEnabled;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Resets the offsets to the base decoration's values before the optional bottom inset is
        // applied.
        super.getItemOffsets(outRect, view, parent, state);
        if (layoutManager == null) {
            layoutManager = parent.getLayoutManager();
        }
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                // Only bottom is set, so items are separated by bottomSpace with no gap above the
                // first one.
                outRect.bottom = bottomSpace;
            }
        }
    }

    private void clearState(RecyclerView parent) {
    }
}
