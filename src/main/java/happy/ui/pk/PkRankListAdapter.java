package happy.ui.pk;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.huanle.live.R;

import happy.entity.PKRankList;

/**
 * PK 排行榜: place, head, name, id and win streak of each ranked anchor (as the own-rank header shows them).
 */
public class PkRankListAdapter extends BaseQuickAdapter<PKRankList.DataBean.MyrankBean, BaseViewHolder> {

    public PkRankListAdapter() {
        super(R.layout.item_pk_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, PKRankList.DataBean.MyrankBean item) {
        helper.setText(R.id.tv_rank_number, item.getRankNum());
        helper.setText(R.id.pk_friend_name, item.getNickName());
        helper.setText(R.id.pk_friend_id, item.getUserid() + "");
        helper.setText(R.id.pk_win_num, item.getWnum() + "连胜  ");
        a_2.b((SimpleDraweeView) helper.getView(R.id.pk_friend_head), item.getHeadImg());
    }
}
