package happy.adapter.custom;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import happy.entity.SearchRst;

/**
 * 搜索结果: one row per found user, showing the user id.
 */
public class SearchAnchorListAdapter extends BaseQuickAdapter<SearchRst.DataBean, BaseViewHolder> {

    public SearchAnchorListAdapter() {
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRst.DataBean item) {
        helper.setText(android.R.id.text1, "ID: " + item.getUserid());
    }
}
