/*
 * Gives every item the same insets on all four sides, so neighbours end up twice the value apart.
 * For example, (8, 4) puts 16 between columns and 8 between rows.
 */
package happy.adapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerViewItem间距装饰器
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int horizontalSpace;
    private int verticalSpace;


    public SpacingItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = outRect.left = horizontalSpace;
        outRect.top = outRect.bottom = verticalSpace;
    }
}
