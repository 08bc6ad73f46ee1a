/*
 * A LiveItemFragment for the act-loaded home tabs that passes false to the base constructor, so
 * the list has no header.
 */
package happy.ui.hometab.itemtab;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * 首页其余按 act 加载的列表标签（如最新），不带头部
 */
public class LatestItemFragment extends LiveItemFragment {

    public LatestItemFragment(Fragment fragment, LayoutInflater inflater,
                              int spanCount, int tabIndex) {
        super(fragment, inflater, spanCount, false, tabIndex);
    }
}
