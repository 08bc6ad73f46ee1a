/*
 * Binds impression tags, giving each tag a text colour, a tinted background and a stroke colour
 * chosen by its row position.
 */
package happy.adapter.custom;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import happy.entity.UserImpressionListBean;
import happy.util.DrawableFactory;

import java.util.List;

public class ImpressionAdapter extends BaseQuickAdapter {
    /**
     * Text and stroke colours. Its entries must line up with backgroundColors, which is indexed
     * using this array's length.
     */
    private String[] colors = {"#ff4747", "#4294f7", "#ed7b38"};
    private String[] backgroundColors = {"#fff6f6", "#f5faff", "#fef8f5"};
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (UserImpressionListBean.UserImpressionBean) item);
    }

    /**
     * The layout passed in must contain item_impress_tv, the only view this adapter binds.
     */
    public ImpressionAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder holder, final UserImpressionListBean.UserImpressionBean item) {
        // The row position indexes the colour arrays cyclically; for example position 3 reuses
        // the first colour.
        int colorIndex = holder.getLayoutPosition() % colors.length;
        holder.setTextColor(R.id.item_impress_tv, Color.parseColor(colors[colorIndex]));
        holder.setText(R.id.item_impress_tv, item.getImpression());
        // The text colour and stroke share one entry of colors, while the fill comes from the
        // matching backgroundColors entry.
        holder.getView(R.id.item_impress_tv).setBackground(DrawableFactory.createStrokedShape(60,
                backgroundColors[colorIndex], colors[colorIndex], 1));
    }
}
