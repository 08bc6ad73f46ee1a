/*
 * Binds follow-list rows: each AttentionListBean.AttentionBean fills the views cached by the
 * nested ViewHolder, and the follow image is registered for the base adapter's child-click
 * handling. The base adapter builds holders through createBaseViewHolder and calls convert for
 * each row, which casts the item and passes it to bindItem and then fillViews. The constructor
 * flag chooses which item field decides the follow icon. AppStatus.selfIdx is read again on every
 * bind to hide the button on the user's own row.
 */
package happy.adapter.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.entity.AttentionListBean;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;

public class AttentionItemAdapter extends BaseQuickAdapter {
    /**
     * Fixed at construction. When true, the follow icon comes from isAttention(); when false, any
     * getFid() above zero counts as followed.
     */
    private boolean attentionMode;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast to ViewHolder holds because holders for this adapter come from
        // createBaseViewHolder below.
        bindItem((ViewHolder) helper, (AttentionListBean.AttentionBean) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new ViewHolder(view);
    }

    public AttentionItemAdapter(boolean attentionMode) {
        super(R.layout.item_list_attention);
        this.attentionMode = attentionMode;
    }

    /**
     * A null item is skipped, so the row keeps whatever it showed when last bound.
     */
    protected void bindItem(final ViewHolder holder, final AttentionListBean.AttentionBean item) {
        if (item == null) {
            return;
        }

        // 填充数据
        fillViews(holder, item);
    }

    private void fillViews(final ViewHolder holder, final AttentionListBean.AttentionBean item) {
        String head = item.getHeadimg();
        com.facebook.fresco.a.a_2.b(holder.headImage, ImageUrlUtil.getImageUrl(head));
        // Only the value 1 selects the male icon; every other value, including 0, shows the female
        // icon.
        if (item.getUsersex() == 1) {
            holder.sexImage.setImageResource(R.drawable.profile_male);
        } else {
            holder.sexImage.setImageResource(R.drawable.profile_female);
        }
        holder.levelImage.setImageBitmap(AppUtils.getLevelBitmap(mContext, item.getBaselevel()));
        // Shows the nickname followed by the id in parentheses; for example, nickname Tom and id
        // 1234 give Tom(1234).
        holder.nameView.setText(item.getNickname() + "(" + item.getUserid() + ")");
        holder.signView.setText(item.getUsertruename());
        // Hides the follow button on the row whose user id equals AppStatus.selfIdx.
        if (item.getUserid() == AppStatus.selfIdx) {
            holder.attentionImage.setVisibility(View.GONE);
        } else {
            holder.attentionImage.setVisibility(View.VISIBLE);
        }
        if (attentionMode) {
            if (item.isAttention()) {
                holder.attentionImage.setImageResource(R.drawable.following_followed);
            } else {
                holder.attentionImage.setImageResource(R.drawable.following_added);
            }
        } else {
            // Any positive fid counts as followed; zero or a negative value shows the add icon.
            if (item.getFid() > 0) {
                holder.attentionImage.setImageResource(R.drawable.following_followed);
            } else {
                holder.attentionImage.setImageResource(R.drawable.following_added);
            }
        }
        // Taps on the follow image reach the base adapter's item-child click listener; no listener
        // is attached here.
        holder.addOnClickListener(R.id.iv_attentionOrFans);
    }

    public static class ViewHolder extends BaseViewHolder {

        private SimpleDraweeView headImage;
        private TextView nameView;
        private ImageView sexImage;
        private ImageView attentionImage;
        private ImageView levelImage;
        private TextView signView;

        public ViewHolder(View itemView) {
            super(itemView);

            headImage = (SimpleDraweeView) itemView.findViewById(R.id.head_image);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sexImage = (ImageView) itemView.findViewById(R.id.seximageview);
            attentionImage = (ImageView) itemView.findViewById(R.id.iv_attentionOrFans);
            levelImage = (ImageView) itemView.findViewById(R.id.level_image);
            signView = (TextView) itemView.findViewById(R.id.tv_sign);
        }

        /**
         * Lets code outside the holder reach the follow image of a bound row.
         */
        public ImageView getAttentionImage() {
            return attentionImage;
        }
    }
}
