/*
 * Builds and caches one static filter list shared by every caller. c_2.j loads the list from
 * "filter_portrait", then "恢复默认" is put first and "自定义" last. The cache is rebuilt whenever it is
 * empty. Callers get the same list instance.
 */
package happy.dialog.beauty;

import android.content.Context;

import happy.util.EmptyUtils;

import java.util.List;

import sensetime.senseme.com.effects.utils.c_2;
import sensetime.senseme.com.effects.view.d_2;

public class FilterManager {
    private static List<d_2> filters;

    public static List<d_2> getFilters(Context context) {

        if (EmptyUtils.isEmpty(filters)) {
            filters = c_2.j(context, "filter_portrait");
            filters.add(0, new d_2("恢复默认", null, null));
            filters.add(filters.size(), new d_2("自定义", null, null));

        }
        return filters;
    }

    public static String getFilterValue(Context context, int pos) {
        List<d_2> filters = getFilters(context);
        String value = null;
        for (int i = 0; i < filters.size(); i++) {
            if (i == pos) {
                value = filters.get(i).c;
                break;
            }
        }
        // Returns the c field of the entry at pos, or null when pos is out of range.
        return value;
    }
}
