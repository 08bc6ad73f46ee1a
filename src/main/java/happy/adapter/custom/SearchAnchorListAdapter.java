/*
 * Search results list: each SearchRst item is bound to item_search_anchor. A row shows the avatar
 * loaded through a_2.b, the nickname, a level bitmap that AppUtils builds from the base level, and
 * "ID: " followed by the user id.
 */
package happy.adapter.custom;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.SearchRst;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;

/**
 * 搜索结果: one row per found user, showing the avatar, nickname, level and user id.
 */
public class SearchAnchorListAdapter extends BaseQuickAdapter<SearchRst.DataBean, BaseViewHolder> {

    public SearchAnchorListAdapter() {
        super(R.layout.item_search_anchor);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRst.DataBean item) {
        com.facebook.fresco.a.a_2.b((SimpleDraweeView) helper.getView(R.id.head_image), ImageUrlUtil.getImageUrl(item.getHeadimg()));
        helper.setText(R.id.tv_name, item.getNickname());
        ((ImageView) helper.getView(R.id.level_image)).setImageBitmap(AppUtils.getLevelBitmap(mContext, item.getBaselevel()));
        helper.setText(R.id.tv_id, "ID: " + item.getUserid());
    }
}
