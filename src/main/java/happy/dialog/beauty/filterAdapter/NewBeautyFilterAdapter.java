/*
 * Filter list showing each filter's name as text, marking the chosen row's name view as selected
 * so its selected-state styling applies.
 */
package happy.dialog.beauty.filterAdapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import java.util.List;

/**
 * Filter list given by name only.
 */
public class NewBeautyFilterAdapter extends BaseFilterAdapter<String> {

    public NewBeautyFilterAdapter(List<String> names) {
        super(names);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.filter_name, item);
        helper.getView(R.id.filter_name).setSelected(isSelected(helper));
    }
}
