package happy.view;

import android.view.View;

/**
 * Looks views up in the holder kept as the tag of a recycled item view.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        android.util.SparseArray<View> holder = (android.util.SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new android.util.SparseArray<>();
            view.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = view.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
