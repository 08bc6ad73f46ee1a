/*
 * Shows recharge options as tiles built on BaseQuickAdapter. createBaseViewHolder supplies
 * RechargeViewHolder, and convert casts both the holder and the item before calling fillItem.
 * fillItem sets the tile width from widthType, then the selected or unselected colours from
 * item.isClick, then the coin and price texts. The width is applied on every bind, so the width
 * mode chosen at construction holds for every row.
 */
package happy.adapter.recyclerview;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import happy.entity.UserPayInfor;

import java.util.List;

/**
 * 快速充值一览适配器
 */

public class QuickRechargeAdapter extends BaseQuickAdapter {
    /**
     * Fixed at construction to SMALL_WIDTH_TYPE or LARGE_WIDTH_TYPE. Any other value leaves tile
     * width as the layout defines it.
     */
    private int widthType;
    public static final int SMALL_WIDTH_TYPE = 1;
    public static final int LARGE_WIDTH_TYPE = 2;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Both casts rely on the list holding only UserPayInfor and on holders coming from
        // createBaseViewHolder below.
        fillItem((RechargeViewHolder)helper, (UserPayInfor) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new RechargeViewHolder(view);
    }

    class RechargeViewHolder extends BaseViewHolder {
        private TextView coinView;
        private TextView priceView;
        private ConstraintLayout container;

        public RechargeViewHolder(View view) {
            super(view);
            // Views are found once per holder. container is the view whose width and background
            // change per bind.
            container = view.findViewById(R.id.constraint);
            coinView = view.findViewById(R.id.tv_coin);
            priceView = view.findViewById(R.id.tv_price);
        }
    }

    public QuickRechargeAdapter(List<UserPayInfor> dataList, int widthType) {
        super(R.layout.item_quick_recharge, dataList);
        this.widthType = widthType;
    }

    protected void fillItem(RechargeViewHolder holder, UserPayInfor item) {
        applyWidth(holder);
        // Style is applied on every bind because holders are recycled between selected and
        // unselected items.
        applySelectedStyle(holder, item.isClick);
        holder.coinView.setText(item.subject);
        holder.priceView.setText(item.desc);
    }

    private void applyWidth(RechargeViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.container.getLayoutParams();
        if (widthType == SMALL_WIDTH_TYPE) {
            // The container width is computed by b_2.a from mContext and 108 for small tiles, or
            // 160 for large ones.
            layoutParams.width = com.facebook.fresco.a.e.b_2.a(mContext, 108.0F);
        } else if (widthType == LARGE_WIDTH_TYPE) {
            layoutParams.width = com.facebook.fresco.a.e.b_2.a(mContext, 160.0F);
        }
        // Reassigning the params makes the container request a new layout with the changed width.
        holder.container.setLayoutParams(layoutParams);
    }

    private void applySelectedStyle(RechargeViewHolder holder, boolean isSelected) {
        // Selected tiles get the red background with white and light text. Unselected tiles get
        // the white background with gray text. Both branches set all three attributes so no
        // recycled colours remain.
        if (isSelected) {
            holder.container.setBackgroundResource(R.drawable.bg_red_solid_btn);
            holder.coinView.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.priceView.setTextColor(mContext.getResources().getColor(R.color.color_fac6c6));
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_white_solid_btn);
            holder.coinView.setTextColor(mContext.getResources().getColor(R.color.quard_gray));
            holder.priceView.setTextColor(mContext.getResources().getColor(R.color.color_b8b8b8));
        }
    }

}
