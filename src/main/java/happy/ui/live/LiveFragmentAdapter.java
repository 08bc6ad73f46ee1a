/*
 * Pages a caller-supplied list of fragments in a ViewPager and lets the whole list be swapped at
 * runtime. setFragments detaches the old fragments from the FragmentManager, installs the new list
 * and notifies the pager. getItemPosition then forces every page to be rebuilt from the new list.
 */
package happy.ui.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class LiveFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;


    public LiveFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than failing.
        return fragments != null ? fragments.size() : 0;
    }

    /**
     * 这个方法用来告诉ViewPager就是由于你更新了Adapter中的数据发生了改变而 调用了notifyDataSetChanged()方法已经更新过了所有相关联的页面，
     */
    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged recreate all pages, so
        // swapped-in fragments appear instead of cached old ones.
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> fragments) {
        if (this.fragments != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal immediately, so the old fragments are out of the manager before
            // notifyDataSetChanged asks for the new ones.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

}
