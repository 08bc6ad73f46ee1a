/*
 * Supplies a MagicIndicator CommonNavigator with one image-and-text tab per title and a rounded
 * line indicator under the selected tab; tab clicks are reported by index through
 * ItemClickListener.
 */
package happy.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.huanle.live.R;
import com.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.magicindicator.buildins.commonnavigator.titles.ImagePagerTitleView;

import happy.util.DensityUtil;
import happy.util.EmptyUtils;

import java.util.List;

public class RankTabAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    private List<String> imageUrls;

    /**
     * Stores both lists as given; imageUrls must have at least as many entries as titles, since
     * getTitleView reads both at the same index.
     */
    public void setData(List<String> titles, List<String> imageUrls) {
        this.titles = titles;
        this.imageUrls = imageUrls;
    }

    private ItemClickListener listener;
    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // The tab count comes from titles alone; imageUrls is not checked here.
        return EmptyUtils.isEmpty(titles) ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {

        ImagePagerTitleView titleView = new ImagePagerTitleView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setNormalColor(R.color.text_hint_color);
        titleView.setSelectedColor(R.color.text_title_color);

        // For index 2 the tab shows imageUrls.get(2) and titles.get(2); a shorter imageUrls list
        // throws IndexOutOfBoundsException here.
        titleView.setImageUrl(imageUrls.get(index));
        titleView.setText(titles.get(index));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after the tabs are built still
                // receives clicks; index is the captured tab position.
                if (listener != null) {
                    listener.onItemClick(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The line's leading edge accelerates and its trailing edge decelerates as the selection
        // moves.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        // Line height and corner radius are given in dp and converted to pixels for this context's
        // screen density.
        indicator.setLineHeight(DensityUtil.dp2px(context, 1.5f));
        indicator.setRoundRadius(DensityUtil.dp2px(context, 1.0f));
        indicator.setMode(0);
        indicator.setColors(ContextCompat.getColor(context, R.color.base_color));
        return indicator;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
