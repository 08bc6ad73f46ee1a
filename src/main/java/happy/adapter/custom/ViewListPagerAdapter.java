/*
 * Pages through a fixed list of views in a ViewPager, using each view itself as the page key.
 */
package happy.adapter.custom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List<View> views;


    public ViewListPagerAdapter(List<View> list) {
        views = list;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        try {
            // A view can sit in only one parent, so it is detached first; removeAllViews clears
            // every child of that old parent, not just this view.
            ViewGroup p = (ViewGroup) views.get(position).getParent();
            if (p != null)
                p.removeAllViews();
            container.addView(views.get(position), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even when adding failed, as the exceptions above are only printed.
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        try {
            container.removeView(views.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity match works because instantiateItem returns the view itself.
        return arg0 == arg1;
    }
}
