package happy.view.giftview.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Hides the layout axis so one algorithm can lay out either way. Horizontal uses width, left and
 * right, and vertical uses height, top and bottom.
 */
public abstract class OrientationHelper {

    /**
     * Marks that recordTotalSpace has not been called yet.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    protected final RecyclerView.LayoutManager layoutManager;

    private int cachedSize = UNSET;
    /**
     * Scratch rectangle shared by the transformed-bound calls. Each call overwrites it, so read
     * the result before the next call.
     */
    final Rect tmpRect = new Rect();
    public static final int HORIZONTAL = 0;

    public static final int VERTICAL = 1;

    /**
     * Instances come only from the factory methods below.
     */
    private OrientationHelper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Returns start of the view including its decoration and margin.
     * <p>
     * For example, for the horizontal helper, if View's left is at pixel 20, has decoration of 2px
     * and margin of 3px, returned value will be 15px.
     *
     * @param view The view element to check
     * @return The first pixel of the element
     * @see #getDecoratedEnd(android.view.View)
     */
    public abstract int getDecoratedStart(View view);

    public abstract void offsetChildren(int amount);

    public abstract void offsetChild(View view, int offset);

    /**
     * Returns end of the view including its decoration and margin.
     * <p>
     * For example, for the horizontal helper, if View's right is at pixel 200, has decoration of
     * 2px and margin of 3px, returned value will be 205.
     *
     * @param view The view element to check
     * @return The last pixel of the element
     * @see #getDecoratedStart(android.view.View)
     */
    public abstract int getDecoratedEnd(View view);

    public abstract int getStartAfterPadding();

    public abstract int getTransformedEnd(View view);

    public abstract int getEnd();

    public abstract int getTransformedStart(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getTotalSpaceWithoutPadding();

    /**
     * Returns the measurement of the given child in the other orientation, plus its decoration
     * and margins on that axis.
     *
     * @param child Tha child whose size will be returned
     * @return The measured size of the child plus insets
     * @see #getDecoratedMeasurement(android.view.View)
     */
    public abstract int getDecoratedMeasurementInOther(View child);

    /**
     * Returns the padding at the end of the layout.
     *
     * @return The padding at the end of the layout.
     * @see #getEndAfterPadding()
     */

    public abstract int getEndPadding();

    /**
     * Returns end of the layout after the padding is applied.
     *
     * @return The end of the RecyclerView excluding padding
     * @see #getEndPadding()
     */
    public abstract int getEndAfterPadding();

    public abstract int getMode();

    public abstract int getModeInOther();

    /**
     * Records the current total space so that a later change can be measured.
     */
    public void recordTotalSpace() {
        cachedSize = getTotalSpaceWithoutPadding();
    }

    /**
     * Returns the change of the total space since {@link #recordTotalSpace()} was called.
     *
     * @return dimension change
     */
    public int getTotalSpaceChange() {
        // Returns 0 until a size has been recorded. If 1000 was recorded and the space is now
        // 1080, the result is 80.
        return UNSET == cachedSize ? 0 : getTotalSpaceWithoutPadding() - cachedSize;
    }

    public static OrientationHelper createOrientationHelper(
            RecyclerView.LayoutManager layoutManager, int orientation) {
        switch (orientation) {
            case HORIZONTAL:
                return createHorizontalHelper(layoutManager);
            case VERTICAL:
                return createVerticalHelper(layoutManager);
        }
        // Only HORIZONTAL (0) and VERTICAL (1) are accepted.
        throw new IllegalArgumentException("invalid orientation");
    }

    public static OrientationHelper createHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        return new OrientationHelper(layoutManager) {

            @Override
            public int getEndAfterPadding() {
                return layoutManager.getWidth() - layoutManager.getPaddingRight();
            }

            @Override
            public int getEnd() {
                return layoutManager.getWidth();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenHorizontal(amount);
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingLeft();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The decorated width plus both margins. A decorated width of 100 with margins of
                // 4 and 6 gives 110.
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingRight();
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedRight(view) + params.rightMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedLeft(view) - params.leftMargin;
            }

            @Override
            public int getTransformedEnd(View view) {
                // Passing true includes decoration insets. The box also reflects any transform on
                // the view, such as translation or scale.
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.right;
            }

            @Override
            public int getTransformedStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.left;
            }

            @Override
            public int getTotalSpaceWithoutPadding() {
                // Usable width between paddings. A width of 1080 with 20 of padding on each side
                // gives 1040.
                return layoutManager.getWidth() - layoutManager.getPaddingLeft()
                        - layoutManager.getPaddingRight();
            }

            @Override
            public void offsetChild(View view, int offset) {
                // Moves the single view without a layout pass.
                view.offsetLeftAndRight(offset);
            }

            @Override
            public int getMode() {
                // A MeasureSpec mode for the main axis. getModeInOther gives the cross axis.
                return layoutManager.getWidthMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getHeightMode();
            }
        };
    }

    public static OrientationHelper createVerticalHelper(
            RecyclerView.LayoutManager layoutManager) {
        // Mirrors the horizontal helper, using height, top and bottom in place of width, left and
        // right.
        return new OrientationHelper(layoutManager) {
            @Override
            public int getEndAfterPadding() {
                return layoutManager.getHeight() - layoutManager.getPaddingBottom();
            }

            @Override
            public int getEnd() {
                return layoutManager.getHeight();
            }

            @Override
            public void offsetChildren(int amount) {
                layoutManager.offsetChildrenVertical(amount);
            }

            @Override
            public int getStartAfterPadding() {
                return layoutManager.getPaddingTop();
            }

            @Override
            public int getDecoratedMeasurement(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // The decorated height plus the top and bottom margins.
                return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin
                        + params.bottomMargin;
            }

            @Override
            public int getDecoratedMeasurementInOther(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                        + params.rightMargin;
            }

            @Override
            public int getEndPadding() {
                return layoutManager.getPaddingBottom();
            }

            @Override
            public int getDecoratedEnd(View view) {
                final RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                return layoutManager.getDecoratedBottom(view) + params.bottomMargin;
            }

            @Override
            public int getDecoratedStart(View view) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                        view.getLayoutParams();
                // Moves up by the top margin, so the margin counts as part of the view.
                return layoutManager.getDecoratedTop(view) - params.topMargin;
            }

            @Override
            public int getTransformedEnd(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.bottom;
            }

            @Override
            public int getTransformedStart(View view) {
                layoutManager.getTransformedBoundingBox(view, true, tmpRect);
                return tmpRect.top;
            }

            @Override
            public int getTotalSpaceWithoutPadding() {
                // Usable height between the top and bottom padding.
                return layoutManager.getHeight() - layoutManager.getPaddingTop()
                        - layoutManager.getPaddingBottom();
            }

            @Override
            public void offsetChild(View view, int offset) {
                view.offsetTopAndBottom(offset);
            }

            @Override
            public int getMode() {
                return layoutManager.getHeightMode();
            }

            @Override
            public int getModeInOther() {
                return layoutManager.getWidthMode();
            }
        };
    }
}
