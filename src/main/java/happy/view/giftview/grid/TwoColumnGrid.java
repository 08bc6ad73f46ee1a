/*
 * Maps a row-by-row position to an index that runs down columns within pages of 2 × rows cells.
 * With four rows, position 3 (row 1, right column) maps to 1 + 4 = 5, and position 10 maps to 8 +
 * 1 = 9.
 */
package happy.view.giftview.grid;

public class TwoColumnGrid<T> extends PageGrid<T> {

    private static final int COLUMNS = 2;

    public TwoColumnGrid(int rows) {
        super(COLUMNS, rows);
    }

    @Override
    protected int computeIndex(int position, int columns, int rows) {
        int pageIndex = position / (columns * rows);
        int inPageIndex = position % (columns * rows);
        int offset;
        // Even in-page positions are in the left column, so their offset is just the row.
        if (inPageIndex % columns == 0) {
            offset = inPageIndex / columns;
        } else {
            offset = inPageIndex / columns + rows;
        }
        return pageIndex * (columns * rows) + offset;
    }
}
