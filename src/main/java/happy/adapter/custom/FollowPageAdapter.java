/*
 * Binds rows of the follow management page from AttentionListBean.AttentionBean. Each row shows
 * the head image, level, nickname and id, plus two buttons whose labels reflect the item's follow
 * and pinned state. Both buttons are registered as child clicks, so the follow and pin actions are
 * handled through the base adapter's item-child click listener and not here. convert's cast relies
 * on holders coming from createBaseViewHolder.
 */
package happy.adapter.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.AttentionListBean;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;

public class FollowPageAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem((ViewHolder) helper, (AttentionListBean.AttentionBean) item);
    }

    public FollowPageAdapter() {
        super(R.layout.item_follow_page);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * There is no null guard here, so a null item fails in fillViews when its head image is read.
     */
    protected void bindItem(final ViewHolder holder, final AttentionListBean.AttentionBean item) {
        // 填充数据
        fillViews(holder, item);
    }

    private void fillViews(final ViewHolder holder, final AttentionListBean.AttentionBean item) {
        String head = item.getHeadimg();
        com.facebook.fresco.a.a_2.b(holder.headImage, ImageUrlUtil.getImageUrl(head));
        holder.levelImage.setImageBitmap(AppUtils.getLevelBitmap(mContext, item.getBaselevel()));
        holder.nameView.setText(item.getNickname());
        // The user id is passed as the format argument of the string_idx resource.
        holder.signView.setText(mContext.getString(R.string.string_idx, item.getUserid()));
        // Followed rows show the cancel-follow label; all others show the follow label.
        if(item.isAttention()){
            holder.followView.setText(mContext.getString(R.string.string_close_follow));
        }else {
            holder.followView.setText(mContext.getString(R.string.v_concern));
        }
        // Pinned rows show the unpin label; all others show the pin label.
        if(item.getIsTop()){
            holder.topView.setText(mContext.getString(R.string.string_close_top));
        }else {
            holder.topView.setText(mContext.getString(R.string.string_top));
        }
        // addOnClickListener returns the holder, so both ids can be registered in one chained
        // statement.
        holder.addOnClickListener(R.id.tv_follow).addOnClickListener(R.id.tv_top);
    }

    public static class ViewHolder extends BaseViewHolder {

        private SimpleDraweeView headImage;
        private TextView nameView;
        private ImageView levelImage;
        private TextView signView;
        private TextView followView;
        private TextView topView;

        public ViewHolder(View itemView) {
            super(itemView);

            headImage = (SimpleDraweeView) itemView.findViewById(R.id.head_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            levelImage = (ImageView) itemView.findViewById(R.id.level_image);
            signView = (TextView) itemView.findViewById(R.id.tv_sign);
            followView = (TextView) itemView.findViewById(R.id.tv_follow);
            topView = (TextView) itemView.findViewById(R.id.tv_top);
        }
    }
}
