/*
 * Binds the rows of the first-exit dialog list from FirstExitLiveBean.DataBean, showing the head
 * image, level badge, nickname and location. The list is supplied at construction, and the context
 * passed in is used to look up level drawables.
 */
package happy.adapter.custom;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.FirstExitLiveBean;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;

import java.util.List;

public class FirstExitLiveAdapter extends BaseQuickAdapter{
    /**
     * Used for the level resource lookup in place of the base adapter's mContext.
     */
    private Context context;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (FirstExitLiveBean.DataBean)item);
    }

    public FirstExitLiveAdapter(Context context, List<FirstExitLiveBean.DataBean> data) {
        super(R.layout.dialog_first_exit_live_layout, data);
        this.context = context;
    }

    /**
     * Null items are skipped, and the row keeps its earlier views.
     */
    protected void bindItem(BaseViewHolder holder, FirstExitLiveBean.DataBean item) {
        if(item == null){
            return;
        }

        fillViews(holder, item);
    }

    private void fillViews(BaseViewHolder holder, FirstExitLiveBean.DataBean item){
        SimpleDraweeView headImg = (SimpleDraweeView)holder.getView(R.id.iv_anchor_first_exit_item);
        // 显示头像
        com.facebook.fresco.a.a_2.a(headImg, ImageUrlUtil.getImageUrl(item.getHeadimg()));

        SimpleDraweeView levelImg = (SimpleDraweeView)holder.getView(R.id.item_anchor_level_first_exit);
        // Maps baselevel to a drawable resource id, which is set directly on the drawee view.
        int resId = AppUtils.getLevelDrawableRes(context, item.getBaselevel());
        levelImg.setImageResource(resId);

        TextView nameView = (TextView)holder.getView(R.id.tv_first_exit_anchor_name);
        nameView.setText(item.getNickname());

        TextView locationView = (TextView)holder.getView(R.id.tv_first_exit_anchor_location);
        locationView.setText(item.getLrlocation());
    }
}
