/*
 * Binds ranked audience rows for a BaseQuickAdapter list: convert casts each untyped item to
 * LiveClientListBean.DataBean and passes it to bindClientRow, which fills in the row from that one
 * entry. The row shows the position number, avatar, decoded name, two-part level and cash value.
 */
package happy.ui.live;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.FrescoUtil;
import com.huanle.live.R;

import happy.codec.TextCodec;
import happy.entity.LiveClientListBean;
import happy.view.combinationView.ArchorLevelView;

import java.util.List;

/**
 * This is a raw BaseQuickAdapter, so items arrive as Object, and any item in the data list that
 * isn't a DataBean fails the cast in convert.
 */
class ClientRankAdapter extends BaseQuickAdapter {
    public ClientRankAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindClientRow(final BaseViewHolder holder, final LiveClientListBean.DataBean item) {
        // A null entry binds nothing, so a recycled row keeps the views it last showed.
        if (item == null) {
            return;
        }

        //ranking
        TextView tv_client_list_ranking = holder.getView(R.id.tv_client_list_ranking);
        //设置rank值
        tv_client_list_ranking.setText(String.valueOf(item.getNPos()));
        //设置rank值颜色
        String rankColor = "#A9A9A9";
        // Positions of 3 or less, including 0 or negatives, take the highlight color. For example,
        // position 3 is highlighted and position 4 gets the default color.
        if (item.getNPos() <= 3) {
            rankColor = "#F9414F";
        } else {
            rankColor = "#A9A9A9";
        }
        tv_client_list_ranking.setTextColor(Color.parseColor(rankColor));

        //头像
        SimpleDraweeView iv_clients_profile = holder.getView(R.id.iv_client_list_profile);
        String headurl = item.getSzHead();
        FrescoUtil.displayImage(iv_clients_profile, headurl);

        //name
        TextView tv_clients_name = holder.getView(R.id.tv_client_list_name);
        tv_clients_name.setSelected(true);
        String name = item.getNName();
        // The stored name is passed through TextCodec.decode before it is shown, not displayed as
        // received.
        tv_clients_name.setText(new String(TextCodec.decode(name)));

        //level
        ArchorLevelView alv_clients_clientLevel = holder.getView(R.id.alv_client_list_clientLevel);
        // The mobile level and the regular level both go to one level view, in that order.
        alv_clients_clientLevel.setLevel(item.getNMobLevel(), item.getNLevel());

        //intimacy
        TextView tv_clients_lianmai = holder.getView(R.id.tv_client_list_intimacy);
        // The intimacy column shows the entry's cash value.
        tv_clients_lianmai.setText(String.valueOf(item.getNCash()));

    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindClientRow(helper, (LiveClientListBean.DataBean) item);
    }
}
