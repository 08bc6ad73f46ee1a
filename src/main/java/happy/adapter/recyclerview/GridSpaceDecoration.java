/*
 * Computes grid insets so each column gets matching horizontal gaps. An optional header at adapter
 * position 0 gets no insets, and the remaining positions are shifted down by one. getSide
 * classifies each position as left column, middle, right column, single-column or a special
 * full-width item. After a special item, getExtraOffset shifts later positions so the columns
 * after it line up as if it had filled its whole row. Every decorated item gets spacing as its
 * bottom inset.
 */
package happy.adapter.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import happy.util.LogUtil;

/**
 * 网格形排列RecyclerView装饰器，每一个Item有相同的空隙
 */

public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean hasHeader; // true: RecyclerView的头部item为Header, 计数位置时应去掉
    private int specialPosition = -1; // 要判断的item在adapter的position坐标（不要与recyclerView的item坐标相混淆）
    /**
     * Zero means not yet computed. It is filled on the first call that reaches specialPosition and
     * then reused, since spanCount and specialPosition do not change.
     */
    private int cachedOffset = 0; // 修正后的缓存offset值

    /**
     * @param spanCount  行列数
     * @param spacing    上下左右间距
     * @param includeEdge 是否包含边缘空隙
     * @param hasHeader  当前position的item已包含了header
     */
    public GridSpaceDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader, int specialPosition) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
        this.specialPosition = specialPosition;
    }

    public GridSpaceDecoration(int spanCount, int spacing, boolean includeEdge) {
        this(spanCount, spacing, includeEdge, false);
    }

    public GridSpaceDecoration(int spanCount, int spacing, boolean includeEdge, boolean hasHeader) {
        this(spanCount, spacing, includeEdge, hasHeader, -1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter position rather than layout position, so the header check and column math follow
        // the data set.
        int itemPositionInRecyclerView = parent.getChildAdapterPosition(view);
        int position;
        if (hasHeader) {
            if (itemPositionInRecyclerView == 0) { // Item为header
                return;
            } else {
                position = itemPositionInRecyclerView - 1; // 去掉header后，其他item当前计数位置
            }
        } else {
            position = itemPositionInRecyclerView;
        }
        int side = getSide(position);
        LogUtil.log("Decoration itemPos:" + itemPositionInRecyclerView + " Side:" + side);
        // Outer edges get a full spacing only when includeEdge is true, and 0 otherwise.
        int extraOffset = includeEdge ? 1 : 0;
        switch (side) {
            case -1: // 最左侧item，左边不要
                // Left and right columns give half of spacing to the inner side. A middle item
                // gives half to each side, so two neighbours together add up to one full spacing.
                outRect.left = extraOffset * spacing;
                outRect.right = spacing / 2;
                break;
            case 1: // 最右侧item，右边不要
                outRect.left = spacing / 2;
                outRect.right = extraOffset * spacing;
                break;
            case 0: // 中间部分，左右都要
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
                break;
            // The special item spans the row, so it only gets the outer-edge inset on both sides.
            // The default case (spanCount 1) gets the same.
            case 3: // 特殊位置的item
                outRect.left = 0;
                outRect.right = 0;
                outRect.left = extraOffset * spacing;
                outRect.right = extraOffset * spacing;
                break;
            default:
                outRect.left = extraOffset * spacing;
                outRect.right = extraOffset * spacing;
                break;
        }
        // Only bottom is set vertically, so rows end up spacing apart and the top inset is left
        // unset.
        outRect.bottom = spacing;

    }

    /**
     * @return 当前item在行中的左右位置
     */
    private int getSide(int itemPosition) {
        // Compared against the header-adjusted position, so specialPosition counts data items
        // only.
        if (itemPosition == specialPosition) {
            return 3;
        }
        if (spanCount == 1) { // 特殊值，一列/行，上下左右4个位置都需要设置
            return 2;
        }
        // 补充被插入的item数量（如header）
        int position = getExtraOffset(itemPosition) + itemPosition;
        LogUtil.log("Decoration position:" + position + " itemPosition:" + itemPosition);
        // With spanCount 3 and no special item, positions 0, 1 and 2 give -1, 0 and 1. With
        // spanCount 2 the middle case never occurs.
        if (position % spanCount == 0) { // 左
            return -1;
        } else if ((position + 1) % spanCount == 0) { // 右
            return 1;
        } else { // 中
            return 0;
        }
    }

    /**
     * 获取前排补齐item最后一排与其余item个数相等的偏移个数
     *
     * @return 列索引修正后的offset
     */
    private int getExtraOffset(int position) {
        // Example: spanCount 3 and specialPosition 4 give (4/3+1)*3-1 = 5, so the offset is 1.
        // Position 5 then counts as 6, and 6 % 3 == 0 places it in the left column.
        if (specialPosition != -1 && position >= specialPosition) {
            if (cachedOffset == 0) {
                int nextRowStartIndex = (specialPosition / spanCount + 1) * spanCount - 1;
                cachedOffset = nextRowStartIndex - specialPosition;
            }
            return cachedOffset;
        }
        return 0;
    }

}
