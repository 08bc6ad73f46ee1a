/*
 * Scroll listener for a RecyclerView that notices when the user stops scrolling at the end of the
 * list. Each onScrolled call records the last visible adapter position, and the layout manager
 * kind is cached on first use. onScrollStateChanged then compares that position with the item
 * count once the list is idle and calls onBottom, which is empty here so subclasses override it.
 */
package happy.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {
    // LAYOUT_MANAGER_TYPE
    public enum LAYOUT_MANAGER_TYPE {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    private String tag = getClass().getSimpleName();
    // LAYOUT_MANAGER_TYPE
    protected LAYOUT_MANAGER_TYPE layoutType;
    // 采用StaggeredGridLayoutManager时最后一项的位置
    private int[] lastPositions;
    // 最后一项的位置
    private int lastVisiblePosition;
    // 列表当前的滑动状态
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout kind is worked out only on the first scroll and kept afterwards; any manager
        // outside the three supported families throws at once.
        if (layoutType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, " +
                        "GridLayoutManager and StaggeredGridLayoutManager");
            }
        }
        switch (layoutType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // The array is sized to the span count and allocated once, then refilled in place
                // on every scroll.
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // Each span reports its own last visible item, so the largest wins; for example
                // spans showing up to 7, 9 and 8 give 9.
                lastVisiblePosition = findMax(lastPositions);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Stored so the bottom check below reacts only when scrolling has come to rest, not during
        // drags or flings.
        scrollState = newState;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // With 20 items the last index is 19, so a recorded lastVisiblePosition of 19 and an idle
        // state fires onBottom; a child count of zero keeps an empty list from triggering it.
        if (visibleItemCount > 0
                && scrollState == RecyclerView.SCROLL_STATE_IDLE
                && lastVisiblePosition >= totalItemCount - 1) {
            // 滑动到最后一项
            onBottom();
        }
    }

    /**
     * 查找列表项最大位置
     *
     * @param lastPositions
     * @return
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * Empty by default; subclasses override it to react to reaching the end.
     */
    @Override
    public void onBottom() {

    }
}
