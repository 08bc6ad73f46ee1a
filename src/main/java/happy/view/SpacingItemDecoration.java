/*
 * Spaces RecyclerView items by giving each one only a left offset. The offset is the parent width
 * minus spacing times the adapter's item count, split over count plus one gaps, with minSpacing as
 * the floor.
 */
package happy.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private int minSpacing;

    SpacingItemDecoration(int spacing, int minSpacing) {
        this.spacing = spacing;
        this.minSpacing = minSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        int itemCount = parent.getAdapter().getItemCount();

        // Example: width 1080, spacing 200 and 4 items give (1080 - 800) / 5 = 56.
        int totalSpacing = parent.getWidth() - (spacing * itemCount);

        int itemSpacing = totalSpacing / (itemCount + 1);

        if (itemSpacing < minSpacing) {
            itemSpacing = minSpacing;
        }

        outRect.left = itemSpacing;
    }
}
