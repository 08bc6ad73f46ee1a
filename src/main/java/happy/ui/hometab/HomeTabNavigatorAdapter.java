/*
 * Feeds a tab strip. getCount and getTitleView read the list given to setTitles and build one 16sp
 * text tab per title, which switches between the hint and title colours when selected.
 * getIndicator supplies a rounded underline. A tap on a tab is reported through OnTabClickListener
 * with that tab's index, so the host decides what switching tabs does.
 */
package happy.ui.hometab;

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
import com.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import happy.util.DensityUtil;
import happy.util.EmptyUtils;

import java.util.List;

public class HomeTabNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Read when a tab is tapped, not when the tab view is built, so a listener set after the tabs
     * exist still gets the clicks; while it is null, taps are ignored.
     */
    private OnTabClickListener listener;

    private List<String> titles;

    /**
     * Stores the caller's list reference without copying it or refreshing anything, so the tab
     * count changes only when the navigator next calls getCount.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero tabs, so getTitleView is never asked for an index.
        return EmptyUtils.isEmpty(titles) ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.text_hint_color));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.text_title_color));
        simplePagerTitleView.setText(titles.get(index));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(index);
                }
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // All sizes are converted from dp: the line is 1.5dp tall with 1dp corners and 20dp wide,
        // and it accelerates out of the old tab and decelerates into the new one.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        indicator.setLineHeight(DensityUtil.dpToPxFloat(context, 1.5f));
        indicator.setRoundRadius(DensityUtil.dpToPxFloat(context, 1f));
        indicator.setMode(2);
        indicator.setLineWidth(DensityUtil.dpToPx(context, 20));
        indicator.setColors(ContextCompat.getColor
                (context, R.color.title_color_bak));
        return indicator;
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }
}
