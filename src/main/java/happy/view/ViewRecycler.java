package happy.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * ViewRecycler 循环利用滚轮视图项
 */
public class ViewRecycler {

    /** 无效的缓存view */
    private List<View> invalidViews;

    /** 有效的缓存view */
    private List<View> validViews;

    /** wheel */
    private WheelView wheel;

    /**
     * Constructor
     *
     * @param wheel for which recycler is used
     */
    public ViewRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout. There are saved only items not included to specified
     * range. All the cached items are removed from original layout.
     * @param layout the layout containing items to be cached
     * @param firstItemNumber the number of first item in layout
     * @param range the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItemNumber, ItemRange range) {
        // index tracks each child's item number, and it advances even when the child is removed
        // while i stays the same.
        int index = firstItemNumber;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Removing the current first child makes the next one first, so the first item
                // number moves up by one.
                if (i == 0) { // first item
                    firstItemNumber++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItemNumber;
    }

    /**
     * Gets item view
     * @return the cached view
     */
    public View getValidView() {
        return pollView(validViews);
    }

    /**
     * Gets empty item view
     * @return the cached empty view
     */
    public View getInvalidView() {
        return pollView(invalidViews);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
    	if(validViews != null)
    		validViews.clear();
    	if(invalidViews != null)
    		invalidViews.clear();
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }

        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (empty or not) automatically.
     * @param view the view to be cached
     * @param firstItem the number of first item
     */
    private void recycleView(View view, int firstItem) {
        // Outside the item range a non-cyclic wheel treats the view as an empty item; a cyclic
        // wheel keeps it as a normal item.
        int count = wheel.getViewAdapter().getItemsCount();
        if (count == 0 || ((firstItem < 0 || firstItem >= count) && !wheel.isCyclic())) {
            invalidViews = addToList(view, invalidViews);
        } else {
            // Here count is positive, so a negative firstItem is wrapped into range and the
            // modulo below is safe.
            while (firstItem < 0) {
                firstItem += count;
            }
            int itemIndex = firstItem % count;
            validViews = addToList(view, validViews);
        }
    }

    /**
     * Gets a view from specified cache.
     * @param cache the cache
     * @return the first view from specified cache
     */
    private View pollView(List<View> cache) {
        // Returns null when the cache is empty or not yet created, so the caller must build a new
        // view.
        View view = null;
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
