/*
 * RecyclerView adapter over seven fixed filter entries; the highlighted entry is tracked by
 * selectedIndex and selectedHolder. The listener fires when the selected row is bound and on every
 * row click, including a click on the row already selected.
 */
package happy.dialog.beauty;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

public class BeautyFilterAdapter extends RecyclerView.Adapter {
    private int[] iconIds = new int[]{R.drawable.beauty_head,
            R.drawable.beauty_head, R.drawable.beauty_head,
            R.drawable.beauty_head, R.drawable.beauty_head,
            R.drawable.beauty_head, R.drawable.beauty_head};

    /**
     * names, values and iconIds are parallel by index, and getItemCount uses values.length, which
     * is 7.
     */
    private String[] names = new String[]{"恢复默认",
            "原图", "自然", "清新", "美艳", "经典", "自定义"};
    private String[] values = new String[]{"origin",
            "origin", "delta",
            "slowlived", "tokyo", "warm", "origin"};

    /**
     * Defaults to 0, so the first entry starts selected.
     */
    private int selectedIndex;
    private Context context;
    private FilterSelectListener listener;
    private int itemLayoutId;
    /**
     * Holder now showing the selected icon, so a click can restore its plain icon without
     * rebinding the list.
     */
    private FilterViewHolder selectedHolder;

    public BeautyFilterAdapter(Context context, int itemLayoutId) {
        this.context = context;
        this.itemLayoutId = itemLayoutId;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((FilterViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        // Each bind of the selected row notifies the listener again, so rebinding or scrolling it
        // back into view repeats the callback.
        if (position == selectedIndex) {
            selectedHolder = holder;
            holder.iconView.setImageResource(R.drawable.beauty_head_selected);
            if (listener != null) {
                listener.onFilterSelected(values[position], position);
            }
        } else {
            holder.iconView.setImageResource(R.drawable.beauty_head);
        }
        holder.nameView.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Fires before the selection check, so clicking the current entry still
                    // notifies.
                    listener.onFilterSelected(values[position], position);
                }
                if (selectedIndex != position) {
                    if (selectedHolder != null) {
                        selectedHolder.resetIcon();
                    }
                    selectItem(position, holder);

                }
            }
        });
    }

    private void selectItem(int index, FilterViewHolder holder) {
        holder.iconView.setImageResource(R.drawable.beauty_head_selected);
        selectedIndex = index;
        selectedHolder = holder;
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    class FilterViewHolder extends BaseViewHolder {
        public FilterViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.filter_head);
            nameView = view.findViewById(R.id.filter_name);
        }

        private ImageView iconView;
        private TextView nameView;

        public void resetIcon() {
            iconView.setImageResource(R.drawable.beauty_head);
        }
    }

    public interface FilterSelectListener {
        void onFilterSelected(String filterName, int index);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Later matches overwrite earlier ones: "origin" sits at 0, 1 and 6, so it selects 6. Rows are
     * not redrawn here.
     */
    public void selectByValue(String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                this.selectedIndex = i;
            }
        }
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }
}
