/*
 * For a horizontal grid with row × column items per page, each page as wide as the RecyclerView,
 * the helper works out how far the list has scrolled from the first child's position and left
 * edge. From that it settles on the nearest page after a drag, and on the same or next page after
 * a fling. Call setRow, setColumn and attach before any snapping, since the widths come from the
 * attached RecyclerView.
 */
package happy.view.giftview.snap;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Snaps a horizontal grid to whole pages of row x column items, one page per fling.
 */
public class GridSnapHelper extends SnapHelper {

    private int row = 1;
    private int column = 1;
    private RecyclerView recyclerView;

    public GridSnapHelper setRow(int row) {
        this.row = row;
        return this;
    }

    public GridSnapHelper setColumn(int column) {
        this.column = column;
        return this;
    }

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachToRecyclerView(recyclerView);
    }

    private int scrollOffset(RecyclerView.LayoutManager lm) {
        View first = lm.getChildAt(0);
        if (first == null) return 0;
        // Items fill columns of `row` items, so position / row is the column index. The column
        // index times the column width gives that column's x, and subtracting its current left
        // gives the pixels scrolled. Example: width 1000, column 4, row 2, first child at position
        // 10 with left -100: 5 * 250 + 100 = 1350.
        return lm.getPosition(first) / row * (recyclerView.getWidth() / column) - lm.getDecoratedLeft(first);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager lm, View targetView) {
        int page = lm.getPosition(targetView) / (row * column);
        // The distance moves from the current scroll to the start of the target's page; there is
        // no vertical distance.
        return new int[]{page * recyclerView.getWidth() - scrollOffset(lm), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager lm) {
        int width = recyclerView.getWidth();
        if (width == 0 || lm.getChildCount() == 0) return null;
        // Rounds to the page that is more than half on screen.
        int page = (scrollOffset(lm) + width / 2) / width;
        // Returns the first item of that page, or null if that item is not laid out.
        return lm.findViewByPosition(page * row * column);
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager lm, int velocityX, int velocityY) {
        int width = recyclerView.getWidth();
        int count = lm.getItemCount();
        if (width == 0 || count == 0) return RecyclerView.NO_POSITION;
        // Takes the page the scroll is in (rounded down), plus one for a positive-velocity fling.
        // Any other fling returns to the start of the current page.
        int page = scrollOffset(lm) / width + (velocityX > 0 ? 1 : 0);
        int lastPage = (count - 1) / (row * column);
        // Clamped to the last page: 17 items with 8 per page give a last page of 2, which starts
        // at position 16.
        return Math.min(page, lastPage) * row * column;
    }
}
