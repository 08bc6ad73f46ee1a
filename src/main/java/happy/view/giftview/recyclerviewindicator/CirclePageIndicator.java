/*
 * Draws one dot per page of a RecyclerView's items, and fills the dot for currentPage. A page
 * holds spanCount × pageColumn items. Once attached, every scroll works out the page again from
 * the horizontal scroll offset, taking each page to be as wide as the RecyclerView. Nothing is
 * drawn when there is only one page or none.
 */
package happy.view.giftview.recyclerviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import happy.util.DensityUtil;

/**
 * Row of dots under a paged horizontal grid: one dot per page, the current page filled white.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;
    /**
     * Columns per page. It must be positive, because the page size divides the item count.
     */
    private int pageColumn = 1;
    private int currentPage;
    private final int radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 3 dp in pixels; gaps and height are derived from it.
        radius = DensityUtil.dpToPx(context, 3);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int width = rv.getWidth();
                // Adding half a width rounds to the nearest page: width 1000 and offset 1600 give
                // (1600 + 500) / 1000 = page 2.
                if (width > 0) setCurrentPage((rv.computeHorizontalScrollOffset() + width / 2) / width);
            }
        });
    }

    public void setPageColumn(int pageColumn) {
        this.pageColumn = pageColumn;
        invalidate();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) return 0;
        int rows = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() : 1;
        int pageSize = rows * pageColumn;
        // Rounds up: 17 items with 8 per page give 3 pages.
        return (recyclerView.getAdapter().getItemCount() + pageSize - 1) / pageSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is six radii: the dot's diameter plus one radius of space above and below.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), radius * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        if (count <= 1) return;
        float gap = radius * 4;
        // Centres the row of dots. With radius 3, the gap is 12. Four dots span 36, so in a 300 px
        // view the first centre is at (300 - 36) / 2 = 132.
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            // Pages other than the current one get translucent white.
            paint.setColor(i == currentPage ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
