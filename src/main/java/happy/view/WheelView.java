/*
 * Keeps currentItem and a pixel scrollingOffset. Drags and flings arrive from FlingScroller as
 * distances passed to doScroll. doScroll moves currentItem by whole item heights and keeps the
 * remainder in the offset. Every measure and draw rebuilds the child LinearLayout with just the
 * items that can be seen. It reuses views through ViewRecycler and takes real or empty items from
 * the adapter. The layout is then drawn translated so currentItem sits in the middle, shifted by
 * the offset. Changing the adapter or the cyclic mode clears the cached views.
 */
package happy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * 滚轮视图: shows visibleItems items of its ViewAdapter in a column, the current one in the
 * middle; scrolls by drag, fling or setCurrentItem, and settles on a whole item.
 */
public class WheelView extends View {

    private ViewAdapter viewAdapter;
    private boolean isCyclic;
    private int visibleItems = 5;
    /**
     * The centred item. In non-cyclic mode doScroll keeps it within 0..count-1.
     */
    private int currentItem;
    private int itemHeight;
    /** offset of the items from their settled place, in pixels */
    private int scrollingOffset;
    private LinearLayout itemsLayout;
    /**
     * Adapter index of itemsLayout's first child. In non-cyclic mode it can be negative when empty
     * filler items come first.
     */
    private int firstItem;
    private final ViewRecycler recycler = new ViewRecycler(this);
    private final FlingScroller scroller;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new FlingScroller(context, new FlingScroller.ScrollListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScroll2(int distance) {
                doScroll(distance);
            }

            @Override
            public void onScrollEnd() {
                // Zeroing the offset when scrolling ends makes the wheel rest exactly on
                // currentItem.
                scrollingOffset = 0;
                invalidate();
            }

            @Override
            public void onFlingFinished() {
                // A fling that stops part-way through an item leaves a remainder. A remainder over
                // 1 px starts one more scroll of that many pixels. Smaller remainders are cleared
                // by onScrollEnd.
                if (Math.abs(scrollingOffset) > 1) {
                    scroller.startScroll(scrollingOffset, 0);
                }
            }
        });
    }

    public ViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(ViewAdapter adapter) {
        viewAdapter = adapter;
        rebuild();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public WheelView setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        rebuild();
        return this;
    }

    public WheelView setVisibleItems(int count) {
        // No relayout is requested here. The count is read on the next measure and by the
        // item-height fallback.
        visibleItems = count;
        return this;
    }

    public WheelView setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
        return this;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        int count = getItemsCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!isCyclic) return;
            // Cyclic mode wraps out-of-range indexes; for example, -1 with 10 items gives (-1 % 10
            // + 10) % 10 = 9. Non-cyclic mode ignores them.
            index = (index % count + count) % count;
        }
        if (index == currentItem) return;
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // In cyclic mode, takes the shorter way round. Example: 10 items, current 1,
                // target 8. Going directly is +7, while the other way is 10 + 1 - 8 = 3, so the
                // wheel scrolls -3 items.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, 0);
        } else {
            // A jump without animation drops any partial offset, so the wheel lands exactly on the
            // item.
            scrollingOffset = 0;
            currentItem = index;
            invalidate();
        }
    }

    /** scrolls by the given number of items, forward when positive */
    protected void scroll(int itemsToScroll, int time) {
        // The current offset is subtracted so the scroll ends exactly on the target item's
        // boundary.
        scroller.startScroll(itemsToScroll * getItemHeight() - scrollingOffset, time);
    }

    private void rebuild() {
        recycler.clearAll();
        if (itemsLayout != null) itemsLayout.removeAllViews();
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight != 0) return itemHeight;
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            if (itemHeight != 0) return itemHeight;
        }
        // Once a child has a real height, that value is cached. Before any layout, the view height
        // is split evenly: 250 px and 5 visible items gives 50. visibleItems must be positive
        // here.
        return getHeight() / visibleItems;
    }

    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        int itemCount = getItemsCount();
        if (height == 0 || itemCount == 0) return;
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        // Java's % keeps the sign of scrollingOffset. The remainder counts only if it is more than
        // half an item. With height 50, an offset of 120 gives count 2 and remainder 20, which is
        // dropped. An offset of 140 leaves remainder 40, so (when not at an end) the wheel moves
        // one more item and the offset becomes 140 - 150 = -10.
        int fixPos = scrollingOffset % height;
        if (Math.abs(fixPos) <= height / 2) fixPos = 0;
        if (isCyclic) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            pos = (pos % itemCount + itemCount) % itemCount;
        } else if (pos < 0) {
            // At either end in non-cyclic mode, currentItem is clamped. Only the items actually
            // passed are taken out of the offset, so the rest stays as overscroll.
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        int offset = scrollingOffset;
        currentItem = pos;
        scrollingOffset = offset - count * height;
        if (scrollingOffset > getHeight() && getHeight() > 0) {
            // A positive offset above the view height is folded back into the range between one
            // and two view heights.
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        invalidate();
    }

    private ItemRange getItemsRange() {
        int height = getItemHeight();
        int first = currentItem;
        int count = 1;
        // Grows the range by one item on each side until it covers the view. With height 50 and a
        // view of 250, the count goes 1, 3, 5 and first becomes currentItem - 2.
        while (height > 0 && count * height < getHeight()) {
            first--;
            count += 2;
        }
        if (scrollingOffset != 0 && height > 0) {
            // A positive offset moves the items down and uncovers one above. Offsets longer than
            // an item add whole extra items.
            if (scrollingOffset > 0) first--;
            count++;
            int emptyItems = scrollingOffset / height;
            first -= emptyItems;
            count += Math.abs(emptyItems);
        }
        return new ItemRange(first, count);
    }

    private void rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        ItemRange range = getItemsRange();
        firstItem = recycler.recycleItems(itemsLayout, firstItem, range);
        // When the kept views start inside the range, earlier items are prepended back to the
        // range start. Otherwise the layout restarts at the range start.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addItem(i, true)) break;
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        int first = firstItem;
        // Appends items until the layout holds as many children as the range needs. If the first
        // additions fail while the layout is still empty, the recorded first index moves forward.
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) first++;
        }
        firstItem = first;
    }

    private boolean addItem(int index, boolean atStart) {
        int count = getItemsCount();
        if (count == 0) return false;
        View view;
        // Non-cyclic indexes outside the data get empty filler views, so the first and last items
        // can still sit in the centre.
        if (!isCyclic && (index < 0 || index >= count)) {
            view = viewAdapter.getEmptyItem(recycler.getInvalidView(), itemsLayout);
        } else {
            view = viewAdapter.getItem((index % count + count) % count, recycler.getValidView(), itemsLayout);
        }
        // A null view from the adapter stops the filling loop that called this.
        if (view == null) return false;
        if (atStart) itemsLayout.addView(view, 0);
        else itemsLayout.addView(view);
        return true;
    }

    private void layoutItems(int width) {
        rebuildItems();
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An unspecified height lets the layout grow to the full height of all items, and those
        // pixels are then drawn shifted.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        layoutItems(width);
        View child = itemsLayout.getChildAt(0);
        // The desired height is visibleItems times the first item's height. Only an EXACTLY spec
        // overrides it; any other mode uses the desired height.
        int desired = child == null ? 0 : child.getMeasuredHeight() * visibleItems;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : desired;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getItemsCount() == 0) return;
        layoutItems(getWidth());
        int height = getItemHeight();
        // Example: current 7, first 5, item height 50, view 250. top = 2 * 50 + (50 - 250) / 2 =
        // 0, so item 7 is drawn at 100..150, centred in the 250 px view.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        canvas.save();
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Stops parent scrolling containers from taking over the wheel's vertical drags.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The scroller reads the gesture and reports distances back through onScroll2.
        return scroller.onTouchEvent(event);
    }
}
