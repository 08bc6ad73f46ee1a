/*
 * Binds call-record rows using BaseViewHolder view lookups, with no custom holder class. Each row
 * shows a head image, a name and a date. When the date is non-empty, the row also shows a spend
 * line and an 18dp call or receive icon, placed to the left of the date text.
 */
package happy.adapter.custom;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.entity.CallRecordListRst;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;

public class CallRecordItemAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (CallRecordListRst.DataBean) item);
    }

    public CallRecordItemAdapter() {
        super(R.layout.item_list_call_record);
    }

    /**
     * A null item skips binding, so the row keeps its previous contents.
     */
    protected void bindItem(final BaseViewHolder holder, final CallRecordListRst.DataBean item) {
        if (item == null) {
            return;
        }

        // 填充数据
        fillViews(holder, item);
    }

    private void fillViews(final BaseViewHolder holder, final CallRecordListRst.DataBean item) {
        SimpleDraweeView headimgView = (SimpleDraweeView) holder.getView(R.id.sdv_head);
        // The head URL is passed as given, without the ImageUrlUtil conversion the other adapters
        // use.
        headimgView.setImageURI(item.getHeadimg());
        holder.setText(R.id.tv_name, item.getNickname());
        TextView spendView = (TextView) holder.getView(R.id.tv_spend);
        TextView timeView = (TextView) holder.getView(R.id.tv_time);
        timeView.setText(item.getSdate());
        // This stays null when the date is empty, so the last call clears any icon left on a
        // recycled row. In that case the spend text is not updated.
        Drawable spendDrawable = null;
        if (EmptyUtils.isNotEmpty(item.getSdate())) {
            // Outgoing calls format minutes with coins spent; other records format minutes with
            // score, each from its own string template.
            if (item.getIsCall()) {
                spendView.setText(String.format(mContext.getString(R.string.string_call_record_spend),
                        item.getMINUTE(), item.getCoin()));
                spendDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_call_record_call);
            } else {
                spendView.setText(String.format(mContext.getString(R.string.string_call_record_integrate),
                        item.getMINUTE(), item.getScore()));
                spendDrawable = ContextCompat.getDrawable(mContext, R.drawable.icon_call_record_receive);
            }
            if (spendDrawable != null) {
                // setCompoundDrawables draws using the drawable's bounds, so without these bounds
                // the icon would have zero size.
                spendDrawable.setBounds(0, 0, DensityUtil.dip2px(mContext, 18.0F),
                        DensityUtil.dip2px(mContext, 18.0F));
            }
        }
        // The icon is placed on the time view, not on the spend view.
        timeView.setCompoundDrawables(spendDrawable, null, null, null);
    }
}
