package happy.view.giftview.layout;

import happy.view.giftview.grid.PageGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list so that a horizontal grid shows it page by page in reading order.
 */
public class GridListUtil {

    /**
     * The last page is padded with nulls up to a full page, so every item keeps its cell.
     */
    public static <T> List<T> rearrange(PageGrid<T> grid, List<T> items) {
        int pageSize = grid.columns * grid.rows;
        int size = (items.size() + pageSize - 1) / pageSize * pageSize;
        List<T> result = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            result.add(null);
        }
        for (int i = 0; i < items.size(); i++) {
            result.set(grid.indexOf(i), items.get(i));
        }
        return result;
    }
}
