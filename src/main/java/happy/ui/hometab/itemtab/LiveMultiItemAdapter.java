/*
 * Two-type adapter for LiveListView rows, with a live anchor layout and a header layout registered
 * by item type. Every view, header or not, gets an AttentionAnchorHolder. convert binds anchor
 * rows as square cells with user info, stats, PK image and a live badge, and leaves header rows as
 * they were inflated.
 */
package happy.ui.hometab.itemtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import happy.entity.LiveResult;
import happy.entity.MultiLiveData;
import happy.ui.hometab.BaseAnchorViewHolder;
import happy.ui.hometab.anchorholder.AttentionAnchorHolder;
import happy.util.DensityUtil;

public class LiveMultiItemAdapter extends BaseMultiItemQuickAdapter<MultiLiveData, BaseViewHolder> {

    private int itemSize;
    private int spacing = 15;

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return createAnchorHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiLiveData data) {
        bindItem((BaseAnchorViewHolder) holder, data);
    }

    public LiveMultiItemAdapter(Context context, int spanCount) {
        // Starts with no data; addItemType maps each MultiLiveData type to the layout inflated for
        // that view type.
        super(null);
        addItemType(MultiLiveData.TYPE_LIVE, R.layout.item_living_anchor);
        addItemType(MultiLiveData.TYPE_TITLE, R.layout.item_living_anchor_header);

        // Same sizing as LiveItemAdapter: the screen width minus spanCount+1 gaps of 15, divided
        // by spanCount; a width of 1080 with 3 spans gives (1080 - 60) / 3 = 340.
        this.itemSize = (DensityUtil.getScreenWidth(context) -
                spacing * (spanCount + 1)) / spanCount;
    }

    protected BaseAnchorViewHolder createAnchorHolder(View itemView) {
        // Header views get this holder too, which is why bindItem checks the view type before
        // binding.
        return new AttentionAnchorHolder(itemView);
    }

    protected void bindItem(BaseAnchorViewHolder holder, MultiLiveData data) {
        if (data == null) return;
        if (holder.getItemViewType() != MultiLiveData.TYPE_TITLE) {
            bindAnchor(holder, data);
        }
    }

    private void bindAnchor(BaseAnchorViewHolder holder, MultiLiveData data) {
        LiveResult.DataBean bean = data.getDataBean();
        // A row without a bean is left unbound.
        if (bean == null) return;
        // 设置控件大小
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = params.width = itemSize;
        holder.itemView.setLayoutParams(params);

        holder.bindUserInfo(itemSize, bean.getHeadimg(), bean.getNickname(), bean.getLrlocation());
        holder.bindStats(bean.getBaselevel(), bean.getMob_level(), bean.getLovenum());
        holder.bindPk(bean.getPkTo_photo());

        // Every bound anchor is shown as live, whatever its bean says.
        if (holder instanceof AttentionAnchorHolder) {
            ((AttentionAnchorHolder) holder).setLiveState(true);
        }
    }
}
