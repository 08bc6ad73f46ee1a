/*
 * Pager adapter over a fixed list of views. Each page's key object is the view itself, so pages
 * are added to and removed from the container directly.
 */
package happy.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的页面适配器: one page per given view.
 */
public class GuideAdapter extends PagerAdapter {

    private final List<View> views;

    /**
     * The context argument is not kept.
     */
    public GuideAdapter(List<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only removed from the container and stays in the list, so the pager can add
        // it again when that page comes back.
        container.removeView((View) object);
    }
}
