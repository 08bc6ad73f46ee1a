/*
 * Anchor ranking list with two item types: TYPE_TOP items use item_top_rank_copy and TYPE_NORMAL
 * items use hall_rank_list_item. Both kinds show the nickname, the ID, today's loveliness and the
 * avatar. Only normal rows set the NO.n rank text.
 */
package happy.adapter.custom;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.AnchorRankDataInfo;
import happy.entity.HallRankMultiTypeInfo;
import happy.util.ImageUrlUtil;

/**
 * 主播排行: the first page's leaders in the large style, the rest as list rows.
 */
public class RankItemAdapter extends BaseMultiItemQuickAdapter<HallRankMultiTypeInfo, BaseViewHolder> {

    public static final int TYPE_TOP = 1;
    public static final int TYPE_NORMAL = 2;

    public RankItemAdapter() {
        // Starts with no data; items are supplied later through the adapter's data methods.
        super(null);
        addItemType(TYPE_TOP, R.layout.item_top_rank_copy);
        addItemType(TYPE_NORMAL, R.layout.hall_rank_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HallRankMultiTypeInfo item) {
        AnchorRankDataInfo data = item.getData();
        helper.setText(R.id.tv_nick_name, data.getNickname());
        helper.setText(R.id.tv_id, String.format("ID: %s", data.getUseridx()));
        helper.setText(R.id.tv_loveness, String.valueOf(data.getTodayLoveliness()));
        // The top layout gets no rank text here.
        if (item.getItemType() == TYPE_NORMAL) {
            helper.setText(R.id.tv_rank, String.format("NO.%s", data.getRank()));
        }
        a_2.b((SimpleDraweeView) helper.getView(R.id.sdv_avatar), ImageUrlUtil.getFullUrl(data.getHeadimg()));
    }
}
