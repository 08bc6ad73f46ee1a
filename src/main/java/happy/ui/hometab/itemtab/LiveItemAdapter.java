/*
 * Single-type adapter for square anchor cells. createBaseViewHolder swaps in an attention holder
 * or a hot holder chosen by layoutType. convert binds each bean's user info, stats and PK image,
 * then the badge for that holder type. The cell size is computed once in the constructor from the
 * screen width and the span count.
 */
package happy.ui.hometab.itemtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import happy.entity.LiveResult;
import happy.ui.hometab.BaseAnchorViewHolder;
import happy.ui.hometab.anchorholder.AttentionAnchorHolder;
import happy.ui.hometab.anchorholder.HotAnchorHolder;
import happy.util.DensityUtil;

public class LiveItemAdapter extends BaseQuickAdapter<LiveResult.DataBean, BaseViewHolder> {

    private int itemSize;
    private int spacing = 15;
    private int layoutType;

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return createAnchorHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, LiveResult.DataBean bean) {
        bindAnchor((BaseAnchorViewHolder) holder, bean);
    }

    public LiveItemAdapter(Context context, int spanCount, int layoutResId, int layoutType) {
        super(layoutResId);
        // The width left after spanCount+1 gaps of 15, split evenly with integer division; a width
        // of 1080 with spanCount 2 gives (1080 - 45) / 2 = 517.
        this.itemSize = (DensityUtil.getScreenWidth(context) -
                spacing * (spanCount + 1)) / spanCount;
        this.layoutType = layoutType;
    }

    // 4643 关注主播, 4645 热门主播
    protected BaseAnchorViewHolder createAnchorHolder(View itemView) {
        if (layoutType == 4643) {
            return new AttentionAnchorHolder(itemView);
        } else if (layoutType == 4645) {
            return new HotAnchorHolder(itemView);
        } else {
            // Any other layoutType falls back to the superclass holder, cast to the anchor holder
            // type.
            return (BaseAnchorViewHolder) super.createBaseViewHolder(itemView);
        }
    }

    protected void bindAnchor(BaseAnchorViewHolder holder, LiveResult.DataBean item) {
        // A null bean is skipped, so a recycled cell keeps its previous content.
        if (item == null) return;
        // 设置控件大小
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Forces a square cell of itemSize on both axes.
        params.height = params.width = itemSize;
        holder.itemView.setLayoutParams(params);
        // 设置用户信息
        holder.bindUserInfo(itemSize, item.getHeadimg(), item.getNickname(), item.getLrlocation());
        holder.bindStats(item.getBaselevel(), item.getMob_level(), item.getLovenum());
        holder.bindPk(item.getPkTo_photo());

        if (layoutType == 4645) {
            // A badge is set only when both layoutType and the holder's actual class match.
            if (holder instanceof HotAnchorHolder) {
                ((HotAnchorHolder) holder).setRankType(item.getRecomm());
            }
        } else if (layoutType == 4643) {
            if (holder instanceof AttentionAnchorHolder) {
                ((AttentionAnchorHolder) holder).setLiveState(item.getIsOnline());
            }
        }
    }
}
