/*
 * Filter list whose rows show each d_2 entry's a as the name and b as the icon bitmap, with both
 * views marked selected on the chosen row.
 */
package happy.dialog.beauty.filterAdapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import java.util.List;

import sensetime.senseme.com.effects.view.d_2;

/**
 * The portrait filters of FilterManager, with name and icon.
 */
public class StBeautyFilterAdapter extends BaseFilterAdapter<d_2> {

    public StBeautyFilterAdapter(List<d_2> filters) {
        super(filters);
    }

    @Override
    protected void convert(BaseViewHolder helper, d_2 item) {
        helper.setText(R.id.filter_name, item.a);
        ImageView icon = helper.getView(R.id.filter_icon);
        // Without a bitmap the row falls back to the default head drawable; setting an image each
        // time also replaces a recycled row's old icon.
        if (item.b != null) icon.setImageBitmap(item.b);
        else icon.setImageResource(R.drawable.beauty_head);
        icon.setSelected(isSelected(helper));
        helper.getView(R.id.filter_name).setSelected(isSelected(helper));
    }
}
