package happy.view.giftview.grid;

/**
 * A page layout of columns x rows cells: maps a position in the row-by-row order the items are
 * read in to the index it takes in the column-by-column order a horizontal grid lays them out in.
 */
public abstract class PageGrid<T> {

    public final int columns;
    public final int rows;

    public PageGrid(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int indexOf(int position) {
        return computeIndex(position, columns, rows);
    }

    protected abstract int computeIndex(int position, int columns, int rows);
}
