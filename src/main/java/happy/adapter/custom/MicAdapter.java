/*
 * Binds mic request rows from MicUserInfo, showing the user id, head image, name and a level view
 * built from the consumption and user levels. The agree and reject buttons are registered as child
 * clicks, so accepting or declining is handled through the base adapter's item-child click
 * listener rather than in this class.
 */
package happy.adapter.custom;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.MicUserInfo;
import happy.util.ImageUrlUtil;
import happy.view.combinationView.ArchorLevelView;

import java.util.List;

public class MicAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((ViewHolder) helper, (MicUserInfo) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ViewHolder(view);
    }

    public MicAdapter(@Nullable List data) {
        super(R.layout.item_mic, data);
    }

    /**
     * Null items are skipped, leaving the row's earlier contents in place.
     */
    protected void bindItem(final ViewHolder holder, final MicUserInfo item) {
        if (item == null) {
            return;
        }

        // 填充数据
        fillViews(holder, item);
    }

    private void fillViews(final ViewHolder holder, final MicUserInfo item) {
        String imgUrl = item.getUserHead();
        holder.idView.setText(item.getUserId());
        // 显示头像
        com.facebook.fresco.a.a_2.b(holder.headView, ImageUrlUtil.getImageUrl(imgUrl));
        holder.nameView.setText(item.getUserName());
        // Consumption level is passed first and user level second, the same order GuardAdapter
        // uses with setLevel.
        holder.levelView.setLevel(item.getConsumptionLevel(), item.getUserLevel());
        // Both ids are registered on every bind; the child-click callback tells them apart by the
        // clicked view's id.
        holder.addOnClickListener(R.id.iv_mic_agree);
        holder.addOnClickListener(R.id.iv_mic_disagree);
    }

    public static class ViewHolder extends BaseViewHolder {

        private TextView idView;

        private SimpleDraweeView headView;

        private TextView nameView;

        private ArchorLevelView levelView;

        private ImageView agreeView;

        private ImageView disagreeView;

        public ViewHolder(View itemView) {
            super(itemView);

            idView = (TextView) itemView.findViewById(R.id.tv_usr_id);
            headView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_mic_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_mic_name);
            levelView = (ArchorLevelView) itemView.findViewById(R.id.userLevel);
            agreeView = (ImageView) itemView.findViewById(R.id.iv_mic_agree);
            disagreeView = (ImageView) itemView.findViewById(R.id.iv_mic_disagree);
        }
    }
}
