/*
 * Shows weekly-star rankings as swipeable tabs. handleIntent stores the requested rank id from the
 * "Position" extra, and onCreate finds the indicator and pager, then asks the server for the list
 * of rank types. Each named type becomes a RankListFragment page whose URL is built from its id,
 * and the indicator and pager forward events to each other. Pages load lazily: loadRankPage starts
 * a page's refresh the first time it is selected, recorded in loadedPages. onDestroy cancels every
 * page's request.
 */
package happy.ui.minetab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.View;

import com.base.BaseTitleActivity;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.magicindicator.MagicIndicator;
import com.magicindicator.buildins.commonnavigator.CommonNavigator;

import happy.entity.RankTypeListBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.RankTabAdapter;
import happy.ui.hometab.HomePagerAdapter;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;
import happy.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 周星榜Activity
 */

public class WeekStarRankActivity extends BaseTitleActivity {
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList<>();
    private List<RankListFragment> rankFragments = new ArrayList<>();
    private SparseBooleanArray loadedPages;
    private int selectedIndex;
    /**
     * Holds the rank id the caller asked for; setupTabs compares it with each type's id to pick
     * the starting tab, which stays 0 if nothing matches.
     */
    private int rankPosition;

    /**
     * 跳转
     *
     * @param context
     */
    public static void start(Context context, int position) {
        // The position argument travels as the "Position" extra, which handleIntent reads back
        // into rankPosition.
        Intent intent = new Intent(context, WeekStarRankActivity.class);
        intent.putExtra("Position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list);

        // 初始化view
        initViews();

        setTitleText("");

        //加载数据
        loadRankTypes();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Defaults to 0 when the extra is missing.
        rankPosition = intent.getIntExtra("Position", 0);
    }

    private void initViews() {
        indicator = findViewById(R.id.view_indicator);
        viewPager = findViewById(R.id.viewpager);
    }


    private void loadRankTypes() {
        // The type list comes from weekTopListUrl with 0, while each tab's page uses the same
        // builder with its own type id.
        ApiRequests.get(LiveApiUrls.weekTopListUrl(0), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // 解析结果
                RankTypeListBean typeListBean = new Gson().fromJson(result, RankTypeListBean.class);
                // 检查有效性
                boolean b = (EmptyUtils.isEmpty(typeListBean))
                        || EmptyUtils.isEmpty(typeListBean.getData())
                        || EmptyUtils.isEmpty(typeListBean.getData().getDataList());
                // With no types there are no tabs to build, so the page shows a toast and closes.
                if (b) {
                    //列表为空
                    ToastUtils.showToast("");
                    finishPage();
                    return;
                }
                // 布局视图
                setupTabs(typeListBean.getData().getDataList());
            }
        });
    }

    /**
     * 排行榜标签
     *
     * @param typeList 类型列表
     */
    private void setupTabs(List<RankTypeListBean.DataBean.DataListBean> typeList) {
        ViewUtils.setViewGone(indicator, true);
        List<String> mTitles = new ArrayList<>();
        List<String> mPhotos = new ArrayList<>();
        // Drops page views left from an earlier setup, so the pager adapter gets only this call's
        // pages.
        if (EmptyUtils.isNotEmpty(pageViews))
            pageViews.clear();


        for (int i = 0; i < typeList.size(); i++) {
            if(rankPosition == typeList.get(i).getId() ){
                selectedIndex = i;
            }
            // Types without a name get no title, icon or page.
            if(EmptyUtils.isNotEmpty(typeList.get(i).getName())){
                mTitles.add(typeList.get(i).getName());
                mPhotos.add(typeList.get(i).getPhoto());
                RankListFragment pageView = new RankListFragment(this, LiveApiUrls.weekTopListUrl(typeList.get(i).getId()));
                rankFragments.add(pageView);
                pageViews.add(pageView.getRootView());
            }
        }


        // 页面集合
        loadedPages = new SparseBooleanArray(mTitles.size());
        HomePagerAdapter pagerAdapter = new HomePagerAdapter<>(pageViews);
        viewPager.setAdapter(pagerAdapter);


        // ViewPager导航条
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode is on when there are fewer than five types, counting nameless ones: 4 types
        // give true and 5 give false.
        commonNavigator.setAdjustMode(typeList.size() < 5);
        RankTabAdapter indicatorAdapter = new RankTabAdapter();
        indicatorAdapter.setData(mTitles,mPhotos);
        indicatorAdapter.setItemClickListener(new RankTabAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // 替换当前选中页面
                if (viewPager.getCurrentItem() == index) {
                    // Tapping the tab that is already shown does nothing.
                    return;
                }
                viewPager.setCurrentItem(index);
            }
        });
        commonNavigator.setAdapter(indicatorAdapter);
        commonNavigator.onSelected(selectedIndex, mTitles.size());
        indicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // Every selection asks for a load, and loadRankPage skips pages that have already
                // loaded.
                loadRankPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });

        // The direct loadRankPage call below loads the starting page, and the loadedPages check
        // stops it from loading twice if the listener also fires.
        viewPager.setCurrentItem(selectedIndex);
        viewPager.setOffscreenPageLimit(1);
        loadRankPage(selectedIndex);
    }

    /**
     * 加载页面
     *
     * @param position
     */
    private void loadRankPage(int position) {
        // A SparseBooleanArray returns false for unknown keys, so out-of-range positions get past
        // this check and are turned away by the bounds check.
        if (!loadedPages.get(position)) {
            if (position < 0 || position >= rankFragments.size())
                return;
            RankListFragment listView = rankFragments.get(position);
            if (listView != null) {
                // The page is marked loaded only after its refresh has been started.
                listView.getRefreshView().autoRefresh();
                loadedPages.put(position, true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each page's pending request is cancelled before the activity is torn down, so callbacks
        // do not arrive for a closed screen.
        if (EmptyUtils.isNotEmpty(rankFragments)) {
            for (RankListFragment fragment : rankFragments) {
                fragment.cancelRequest();
            }
        }
        super.onDestroy();
    }

}
