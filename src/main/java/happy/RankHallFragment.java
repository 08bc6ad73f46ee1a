/*
 * Ranking tab on the hall page: three ranking views, one per tab, live in a fixed array, and the
 * selected one is placed in the rank_content frame. Each selection reloads page 1 of that tab's
 * list.
 */
package happy;

import android.support.design.widget.TabLayout;
import android.widget.FrameLayout;

import com.base.BaseHallFragment;
import com.huanle.live.R;

import happy.ui.RankListFragment;
import happy.util.LiveApiUrls;
import happy.view.RankListFuncView;

/**
 * 首页排行榜标签：主播 / 富豪 / 家族榜，每类一个 RankListFuncView，显示所选的一个
 */
public class RankHallFragment extends BaseHallFragment {

    private final RankListFuncView[] rankViews = new RankListFuncView[3];

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rank_hall;
    }

    @Override
    protected void loadData() {
        TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        for (int i = 0; i < rankViews.length; i++) {
            // Array index, tab position and setTabType value all use the same number, so the
            // addTab order below must match it.
            rankViews[i] = new RankListFuncView(context, null, 0);
            rankViews[i].setTabType(i);
        }
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rank_tab_anchor));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rank_tab_rich));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.rank_tab_family));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showRank(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The first added tab is already selected when the listener is attached, so the initial
        // list is shown by hand.
        showRank(0);
    }

    // 每类榜单占 4 个连续的榜单代码，取其第一个
    private void showRank(int tab) {
        FrameLayout content = rootView.findViewById(R.id.rank_content);
        content.removeAllViews();
        content.addView(rankViews[tab]);
        // Tab 0 uses RANK_CODE_61, tab 1 that plus 4, and tab 2 that plus 8.
        int rankType = RankListFragment.RANK_CODE_61 + tab * 4;
        rankViews[tab].onValueChanged(1, rankType);
        rankViews[tab].requestRankList(LiveApiUrls.topListUrl(rankType, 1), 271);
    }
}
