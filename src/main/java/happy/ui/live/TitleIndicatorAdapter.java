/*
 * Supplies a MagicIndicator common navigator with one text tab per title and a line indicator,
 * both tied to a ViewPager. Tapping tab i moves the pager to page i, and setTitles replaces the
 * list and asks the navigator to rebuild.
 */
package happy.ui.live;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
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

import java.util.List;

class TitleIndicatorAdapter extends CommonNavigatorAdapter {

    private List<String> titles;
    private ViewPager viewPager;

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    public TitleIndicatorAdapter(List<String> titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;
    }


    @Override
    public int getCount() {
        // A null list yields zero tabs rather than failing.
        return titles == null ? 0 : titles.size();
    }


    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        // Titles are 16sp and switch from the unselected color resource to black when selected.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.viewPage_unSelected_Text_gray));
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.black));
        simplePagerTitleView.setText(titles.get(index));
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab captures its own index, so tapping it selects the matching pager page.
                viewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        indicator.setLineHeight(DensityUtil.dpToPxRound(context, 4));
        indicator.setRoundRadius(DensityUtil.dpToPxRound(context, 2));
        // MODE_EXACTLY draws the line at the fixed 6dp width set below, not the title width. The
        // line is 4dp tall with 2dp rounded ends.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtil.dpToPx(context, 6f));
        indicator.setColors(ContextCompat.getColor(context, R.color.black));
        return indicator;
    }

    private OnTitleClickListener tabClickListener;

    public interface OnTitleClickListener {
        void onTitleClick(int index);
    }

    public void setTabClickListener(OnTitleClickListener listener) {
        // A null listener is ignored, and any earlier listener stays in place.
        if (listener != null) {
          this.tabClickListener = listener;
        }
    }
}
