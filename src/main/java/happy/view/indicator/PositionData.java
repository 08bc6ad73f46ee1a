/*
 * Holds two rectangles per title as plain ints: its outer bounds and its content bounds. Here only
 * the outer bounds have getters; the content bounds are set but not read back. getCenterX gives
 * the horizontal centre of the outer bounds.
 */
package happy.view.indicator;

/**
 * Bounds of one title and of its content, in the title row's coordinates.
 */
public class PositionData {
    private int left, top, right, bottom;
    private int contentLeft, contentTop, contentRight, contentBottom;

    public int getLeft() { return left; }

    public void setLeft(int left) { this.left = left; }

    public int getTop() { return top; }

    public void setTop(int top) { this.top = top; }

    public int getRight() { return right; }

    public void setRight(int right) { this.right = right; }

    public int getBottom() { return bottom; }

    public void setBottom(int bottom) { this.bottom = bottom; }

    public void setContentLeft(int contentLeft) { this.contentLeft = contentLeft; }

    public void setContentTop(int contentTop) { this.contentTop = contentTop; }

    public void setContentRight(int contentRight) { this.contentRight = contentRight; }

    public void setContentBottom(int contentBottom) { this.contentBottom = contentBottom; }

    public int getCenterX() {
        // Written as left plus half the width, so an odd width rounds toward left: 10..15 gives
        // 12.
        return left + (right - left) / 2;
    }
}
