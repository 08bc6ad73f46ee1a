/*
 * Sets horizontal item insets for a list. By default every item gets spacing on its left, and the
 * item at layout position 0 gets firstItemLeft instead. With includeEdges, left and right both
 * become spacing, and vertical insets are split. For example, spacing 20 gives the first item top
 * 20, later items top 10, and every item bottom 10, so adjacent items sit 20 apart.
 */
package happy.adapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerViewItem间距装饰器
 */

public class EdgeItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing, firstItemLeft = -1;
    /**
     * When true, this replaces the default left inset entirely, including the first-item value.
     */
    private boolean includeEdges = false;

    public EdgeItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public EdgeItemDecoration(int spacing,int firstItemLeft) {
        this.spacing = spacing;
        this.firstItemLeft = firstItemLeft;
    }

    public EdgeItemDecoration(int spacing, boolean includeEdges) {
        this.spacing = spacing;
        this.includeEdges = includeEdges;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = spacing;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = firstItemLeft;
            }

        if (includeEdges) {
            outRect.left = outRect.right = spacing;
            outRect.bottom = spacing / 2;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = spacing;
            } else {
                outRect.top = spacing / 2;
            }
        }
    }
}
