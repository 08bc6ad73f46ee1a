package happy.ui.hometab;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter used by home tab container.
 */
public class HomePagerAdapter<T extends View> extends PagerAdapter {
    /**
     * The list is held by reference; the controller clears and refills it, so the adapter must be
     * reset after changes.
     */
    private List<T> views;

    public HomePagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page object itself, which is the view that was added, so later list changes
        // do not affect which view is removed.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 puts each new page first in the container's child order; lookup is by identity,
        // so the order does not affect matching.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return view == object;
    }

}
