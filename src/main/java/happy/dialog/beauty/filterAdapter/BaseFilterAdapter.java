/*
 * Base for the beauty filter lists: it holds the selected position, redraws the old and new rows
 * when it changes, and reports the newly selected entry to an OnFilterChangeListener. Subclasses
 * render each row with the shared item layout and call isSelected to mark the chosen one.
 */
package happy.dialog.beauty.filterAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import java.util.List;

/**
 * Horizontal filter list with one selected entry; selecting reports the entry to the listener.
 */
public abstract class BaseFilterAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /**
     * An index into the data list, not the adapter position; starts at 0.
     */
    private int selectedPosition;
    private OnFilterChangeListener<T> filterChangeListener;

    public BaseFilterAdapter(List<T> data) {
        super(R.layout.item_beauty_filter, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are redrawn so the old highlight clears and the new one appears.
        notifyItemChanged(old);
        notifyItemChanged(position);
        // Reselecting the current position still notifies the listener; an out-of-range value such
        // as -1 only redraws.
        if (filterChangeListener != null && position >= 0 && position < getData().size()) {
            filterChangeListener.onFilterChanged(getItem(position), position);
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener<T> listener) {
        this.filterChangeListener = listener;
    }

    protected boolean isSelected(BaseViewHolder helper) {
        // Subtracts header rows so the adapter position compares with the data index: with one
        // header, adapter position 3 is data index 2.
        return helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
    }

    public interface OnFilterChangeListener<T> {
        void onFilterChanged(T data, int position);
    }
}
