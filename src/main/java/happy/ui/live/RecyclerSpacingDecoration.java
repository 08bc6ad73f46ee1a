/*
 * Gives every item in a vertically oriented LinearLayoutManager list the same four offsets from
 * the supplied Rect. Other layout managers and orientations get the default offsets.
 */
package happy.ui.live;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RecyclerSpacingDecoration extends RecyclerView.ItemDecoration {
    private Rect spacing;

    private RecyclerView.LayoutManager layoutManager;

    public RecyclerSpacingDecoration(Rect rect) {
        this.spacing = rect;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (layoutManager == null) {
            // The manager is looked up once and cached, so a later setLayoutManager on the same
            // list is not picked up.
            layoutManager = parent.getLayoutManager();
        }

        // GridLayoutManager extends LinearLayoutManager, so vertical grids get these offsets too.
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                outRect.bottom = spacing.bottom;
                outRect.top = spacing.top;
                outRect.left = spacing.left;
                outRect.right = spacing.right;
            }
        }
    }
}
