/*
 * Maps a row-by-row position to an index that runs down columns within pages of columns × rows
 * cells. With four rows (12 per page), position 5 (row 1, column 2) maps to 1 + 4 × 2 = 9, and
 * position 13 maps to 12 + 4 = 16.
 */
package happy.view.giftview.grid;

public class ThreeColumnGrid<T> extends PageGrid<T> {

    private static final int COLUMNS = 3;

    public ThreeColumnGrid(int rows) {
        super(COLUMNS, rows);
    }

    @Override
    protected int computeIndex(int position, int columns, int rows) {
        int pageIndex = position / (columns * rows);
        int inPageIndex = position % (columns * rows);
        int offset;
        // Column 0 keeps the row as its offset; columns 1 and 2 add one or two full columns of
        // rows.
        if (inPageIndex % columns == 0) {
            offset = inPageIndex / columns;
        } else if (inPageIndex % columns == 1) {
            offset = inPageIndex / columns + rows;
        } else {
            offset = inPageIndex / columns + rows * 2;
        }
        return pageIndex * (columns * rows) + offset;
    }
}
