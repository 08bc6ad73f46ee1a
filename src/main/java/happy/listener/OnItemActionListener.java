/*
 * Callbacks for item clicks and long clicks, passing item, view and type.
 */
package happy.listener;

import android.view.View;

public interface OnItemActionListener {
    void onItemClick(Object item, View view, int type);
    void onItemLongClick(Object item, View view, int type);
}
