/*
 * Builds the home tabs from a server tab list, matches each tab to a list page by its title, and
 * keeps the pager, indicator, page visibility and banner in step. The constructor first applies
 * the tab list cached in DataCenter, then loadTabList fetches a fresh one and rebuilds only when
 * the JSON changed. applyTabData runs buildTabs and then bindPager. The followIndex, hotTabIndex
 * and nearbyIndex fields set during buildTabs are read by every later callback. Each page
 * selection goes through notifyTabSelected, which flags pages visible or hidden, starts location
 * for the nearby tab and queues a one-time first load for the others.
 */
package happy.ui.hometab;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.huanle.live.R;
import com.location.LocationObserver;
import com.location.LocationService;
import com.magicindicator.MagicIndicator;
import com.magicindicator.buildins.commonnavigator.CommonNavigator;

import happy.application.ActivityStack;
import happy.entity.DataCenter;
import happy.entity.HomeTabTitleData;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.MainActivity;
import happy.ui.hometab.itemtab.BaseListFragment2;
import happy.ui.hometab.itemtab.HotItemFragment;
import happy.ui.hometab.itemtab.LatestItemFragment;
import happy.ui.hometab.itemtab.LiveListView;
import happy.ui.hometab.itemtab.NearbyItemFragment;
import happy.util.CommonUtils;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.util.PermissionHelper;
import happy.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * Controller that owns dynamic tabs, pager sync and location callbacks.
 */
public class HomeTabController implements HomeTabLifecycle {

    /**
     * Matched as substrings of the title plus action key. buildTabs tests them in the order
     * follow, hot, then nearby or recommend, so a key containing more than one of them takes the
     * first that matches.
     */
    private static final String TAB_FOLLOW = "\u5173\u6ce8";
    private static final String TAB_HOT = "\u70ed\u95e8";
    private static final String TAB_NEARBY = "\u9644\u8fd1";
    private static final String TAB_RECOMMEND = "\u63a8\u8350";
    private static final String TAB_LATEST = "\u6700\u65b0";

    private MainFragment mainFragment;
    private Context context;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private LayoutInflater inflater;
    /**
     * Per-position flag set when a first load is queued. It is re-created in buildTabs, so every
     * rebuild loads each page again.
     */
    private SparseBooleanArray loadedTabs;
    private List<HomeTabTitleData.DataBean> tabData;
    private List<String> tabKeys;
    private List<String> tabTitles;
    private List<String> tabActions;
    /**
     * Kept so release can cancel the tab-list request if it is still pending.
     */
    private Call tabRequest;
    private PermissionHelper permissionHelper;
    private Disposable locationDisposable;
    /**
     * Set after a location fix or a denied permission. Once it is true, checkLocationTab stops
     * calling requestLocation.
     */
    private boolean locationReady = false;
    private int followIndex;
    /**
     * -1 means no such tab; getTabView returns null for it. followIndex instead starts at 0.
     */
    private int nearbyIndex = -1;
    private int hotTabIndex = -1;
    private int currentTab;
    /**
     * Written by the load-state listener attached in notifyTabSelected and read when deciding
     * banner visibility on page selection.
     */
    private boolean hotTabHasVideo;
    /**
     * Keyed by title plus action, the same key stored in tabKeys. Rebuilds clear the map and fill
     * it again.
     */
    private HashMap<String, BaseListFragment2> tabFragments = new HashMap<>();
    private List<View> tabViews = new ArrayList<>();
    /**
     * Kept so the next rebuild can remove it before adding its replacement.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The cached tab list is applied before the request, so tabs appear without waiting for the
     * network. A changed response then rebuilds them.
     */
    HomeTabController(MainFragment fragment, View rootView) {
        this.mainFragment = fragment;
        this.context = mainFragment.getContext();
        this.inflater = LayoutInflater.from(context);
        indicator = (MagicIndicator) rootView.findViewById(R.id.view_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        HomeTabTitleData mainTabList = DataCenter.getInstance().getLastMainTabList();
        if (EmptyUtils.isNotEmpty(mainTabList)) {
            applyTabData(mainTabList);
        }
        loadTabList();
    }

    @Override
    public void loadTabList() {//加载tab列表
        tabRequest = ApiRequests.fetchRecommend(new HttpCallback() {
            @Override
            public void onSuccess(String response) {//回调
                // A response identical to the cached JSON changes nothing, so the pager is not
                // rebuilt. A null response is compared as blank.
                if (CommonUtils.emptyToBlank(response).equals(DataCenter.getInstance().getLastMainTabListStr())) {
                    return;
                }

                Gson gson = new Gson();
                HomeTabTitleData bean = gson.fromJson(response, HomeTabTitleData.class);
                // A null or empty parse result leaves the current tabs and the cache untouched.
                if (EmptyUtils.isEmpty(bean)) {
                    return;
                }

                // Cache the raw JSON for the next start.
                DataCenter.getInstance().setLastMainTabList(response);
                // The cache is written before applying, so the equality check above skips this
                // same list next time.
                applyTabData(bean);
            }
        });
    }

    /**
     * When the new data is empty, the method returns before the key, title and action lists or the
     * pager are replaced, so the previous tabs stay.
     */
    private void applyTabData(HomeTabTitleData bean) {//设置tab列表内容
        tabData = bean.getData();
        if (EmptyUtils.isEmpty(tabData)) {
            return;
        }

        // Fresh lists each time, because buildTabs only appends to them.
        tabTitles = new ArrayList<>();
        tabKeys = new ArrayList<>();
        tabActions = new ArrayList<>();
        buildTabs();
        bindPager();
    }

    private void buildTabs() {//创建tab列表
        tabFragments.clear();
        // Duplicate title plus action keys are dropped, and the indices stored below are positions
        // in tabKeys, so they match the pager positions.
        for (int i = 0; i < tabData.size(); i++) {
            // For example, title "A" with action "b" gives key "Ab". A later entry with the same
            // key is dropped, and its page is never built.
            String key = buildTabKey(tabData.get(i).getTitle(), tabData.get(i).getAct());
            if (!tabKeys.contains(key)) {
                tabKeys.add(key);
                int pos = tabKeys.size() - 1;
                tabTitles.add(tabData.get(i).getTitle());//标题
                tabActions.add(tabData.get(i).getAct());//动作
                // The server list value plus one is handed to the page. For example, 0 becomes 1.
                int state = tabData.get(i).getList() + 1;
                if (key.contains(TAB_FOLLOW)) {

                    followIndex = pos;
                    tabFragments.put(key, new LiveListView(mainFragment, inflater, state, pos));
                } else if (key.contains(TAB_HOT)) {

                    hotTabIndex = pos;
                    tabFragments.put(key, new HotItemFragment(mainFragment, inflater, state, pos));
                } else if (key.contains(TAB_NEARBY) || key.contains(TAB_RECOMMEND)) {

                    nearbyIndex = pos;
                    tabFragments.put(key, new NearbyItemFragment(mainFragment, inflater, state, pos));
                } else {
                    tabFragments.put(key, new LatestItemFragment(mainFragment, inflater, state, pos));
                }
            }

        }
        // Sized to the number of unique tabs, with every flag false, so each page loads again
        // after a rebuild.
        loadedTabs = new SparseBooleanArray(tabTitles.size());
    }

    /**
     * Plain concatenation with no separator. Title "ab" with action "c" and title "a" with action
     * "bc" give the same key, so the second is treated as a duplicate.
     */
    private String buildTabKey(String title, String action) {
        return title + action;
    }

    private void bindPager() {//绑定tab
        // The list is reused by the new adapter, so the old pages must go first.
        if (EmptyUtils.isNotEmpty(tabViews)) {
            tabViews.clear();
        }
        for (int i = 0; i < tabKeys.size(); i++) {
            if (EmptyUtils.isNotEmpty(tabFragments.get(tabKeys.get(i)))) {
                View view = tabFragments.get(tabKeys.get(i)).getRootView();
                // A page whose root view is null, or is already listed, is skipped.
                if (EmptyUtils.isNotEmpty(view) && !tabViews.contains(view))
                    tabViews.add(tabFragments.get(tabKeys.get(i)).getRootView());
                }
            }

        // A new adapter on every rebuild. Its getItemPosition returns POSITION_NONE, so the pager
        // drops old pages instead of reusing them.
        final HomePagerAdapter<View> pagerAdapter = new HomePagerAdapter<>(tabViews);
        viewPager.setAdapter(pagerAdapter);
        // DataCenter is told the tab count after each rebuild.
        DataCenter.getInstance().setMainTabRequestMap(tabTitles.size());
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // Adjust mode is on for up to six titles. For example, 6 titles give true and 7 give
        // false.
        commonNavigator.setAdjustMode(tabTitles.size() <= 6);//是否重铺模式
        HomeTabNavigatorAdapter navigatorAdapter = new HomeTabNavigatorAdapter();
        navigatorAdapter.setTitles(tabTitles);
        navigatorAdapter.setOnTabClickListener(new HomeTabNavigatorAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Tapping the tab that is already showing does nothing.
                if (viewPager.getCurrentItem() == index) return;
                viewPager.setCurrentItem(index);
            }
        });
        commonNavigator.setAdapter(navigatorAdapter);
        // The indicator highlights the hot tab at once, matching the pager selection made at the
        // end of this method.
        commonNavigator.onSelected(hotTabIndex, tabTitles.size());
        indicator.setNavigator(commonNavigator);
        // The listener from a previous rebuild is removed, so each page change is handled once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // currentTab is updated first, because the banner decision and onShow read it.
                currentTab = position;
                indicator.onPageSelected(position);
                notifyTabSelected(position);
                // The banner shows unless the follow tab is current, or the hot tab is current and
                // has video. For example, on the hot tab with hotTabHasVideo true, it is hidden.
                // setBannerVisible also keeps it hidden while there is no banner adapter.
                mainFragment.setBannerVisible(currentTab != followIndex
                        && (currentTab != hotTabIndex || !hotTabHasVideo));
                // Only the hot tab gets the onShow path. Leaving it for any other tab runs onHide,
                // which pauses its page.
                if (currentTab == hotTabIndex) {
                    HomeTabController.this.onShow();
                } else {
                    HomeTabController.this.onHide();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {//状态改变时会回调
                indicator.onPageScrollStateChanged(state);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keep the hot tab as default startup selection.
        viewPager.setCurrentItem(hotTabIndex);
        // Set here and notified directly, so the startup tab gets its visible flag and first load
        // without relying on a selection event from the pager.
        currentTab = hotTabIndex;
        notifyTabSelected(currentTab);
    }

    private void checkLocationTab(int position) {
        // Only the nearby position is handled. Other pages load through loadTabDataAt.
        if (position == nearbyIndex) {
            if (!locationReady) {
                requestLocation();
            } else {
                loadTabDataAt(position);
            }
        }
    }

    // Ask location permission only when opening nearby tab.
    @Override
    public void requestLocation() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With no location manager or the GPS provider off, a toast is shown. The nearby page then
        // gets a null location and the permission prompt is skipped.
        if (lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastUtils.showToast("\u8bf7\u6253\u5f00\u5b9a\u4f4d\u670d\u52a1");
            if (getTabView(nearbyIndex) != null) {
                getTabView(nearbyIndex).onLocationChanged("", null);
            }
            return;
        }

        // The helper is created once and reused. The listener is replaced on every call, so
        // callbacks always come from the latest request.
        if (EmptyUtils.isEmpty(permissionHelper)) {
            permissionHelper = new PermissionHelper((Activity) context, 17);
        }
        permissionHelper.setListener(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGrand() {
                LogUtil.e("Mira:", "onGrand");
                startLocationUpdates();
            }

            @Override
            public void onNoGrand() {
                // A denial also sets locationReady, so revisiting the nearby tab does not prompt
                // again. The page gets a null location.
                locationReady = true;
                if (getTabView(nearbyIndex) != null) {
                    getTabView(nearbyIndex).onLocationChanged("", null);
                }
            }

            @Override
            public void onNoGrand(List<String> perms) {
                LogUtil.e("Mira:", "onGrand");
            }
        });
        permissionHelper.requestPermissions(PermissionHelper.LOCATION_PERMISSIONS);
    }

    private void startLocationUpdates() {
        // The fix is computed on the computation scheduler and delivered on the main thread,
        // because the callbacks update the nearby page.
        LocationService.getInstance()
                .locate(context)
                .subscribeOn(Schedulers.computation())//订阅事件
                .observeOn(AndroidSchedulers.mainThread())//观察事件
                .subscribe(new LocationObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so release can dispose the subscription.
                        locationDisposable = d;
                    }

                    @Override
                    public void onLocationSuccess(BDLocation bdLocation) {
                        // The fix is cached in DataCenter before the nearby page receives it, with
                        // an empty action.
                        locationReady = true;
                        DataCenter dataCenter = DataCenter.getInstance();
                        dataCenter.setLastLocation(bdLocation);
                        if (getTabView(nearbyIndex) != null) {
                            getTabView(nearbyIndex).onLocationChanged("", bdLocation);
                        }
                    }

                    @Override
                    public void onLocationError(BDLocation bdLocation, String errorMsg) {
                        // On error the nearby page gets a null location, just as when the GPS
                        // provider is off.
                        ToastUtils.showToast("\u8bf7\u6253\u5f00\u5b9a\u4f4d\u670d\u52a1");
                        if (getTabView(nearbyIndex) != null) {
                            getTabView(nearbyIndex).onLocationChanged("", null);
                        }
                    }
                });
    }

    private void loadTabDataAt(int index) {//各个tab的情况
        // The nearby page is loaded only through the location callbacks, never here. The loaded
        // flag is checked before the bounds; a SparseBooleanArray returns false for a missing or
        // negative key.
        if (index == nearbyIndex) return;
        if (loadedTabs.get(index)) {
            return;
        }

        if (index < 0 || index >= tabTitles.size()) return;
        final BaseListFragment2 tab = getTabView(index);//获取当前页面
        if (tab != null) {
            // Delayed 100 ms and marked loaded when queued, so a second select inside that window
            // does not queue a second load (two first-page loads racing leave the list empty).
            loadedTabs.put(index, true);
            tab.getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The tab's action string goes to the page with no location, which triggers
                    // the page's load.
                    tab.onLocationChanged(tabActions.get(index), null);
                }
            }, 100);
        }
    }

    @Override
    public void release() {//释放tab资源
        // The location subscription, every page request and the tab-list request are cancelled
        // before the collections are cleared. After this, getTabView returns null for every
        // position.
        if (locationDisposable != null && !locationDisposable.isDisposed()) {
            locationDisposable.dispose();
        }

        for (String key : tabFragments.keySet()) {
            if (EmptyUtils.isNotEmpty(tabFragments.get(key))) {
                tabFragments.get(key).cancelRequest();
            }
        }

        if (tabRequest != null && !tabRequest.isCanceled()) {
            tabRequest.cancel();
        }
        tabViews.clear();
        tabFragments.clear();
    }

    @Override
    public void onHide() {
        // The hot page is marked hidden with the current tab index. A HotItemFragment then also
        // gets createLayoutManager.
        BaseListFragment2 tab = getTabView(hotTabIndex);
        if (tab != null) {
            tab.onPageInfoChanged(currentTab, false);
        }
        if (tab instanceof HotItemFragment) {
            ((HotItemFragment) tab).createLayoutManager();
        }
    }

    @Override
    public void onShow() {
        // Nothing happens unless the hot tab is current, so a resume on another tab does not
        // restart hot content.
        if (hotTabIndex != currentTab) {
            return;
        }
        BaseListFragment2 tab = getTabView(hotTabIndex);
        if (tab != null) {
            tab.onPageInfoChanged(currentTab, true);
        }
        if (tab instanceof HotItemFragment) {
            // A hot page reporting video content requests data again. Otherwise it resumes its
            // players.
            if (tab.hasVideoContent()) {
                ((HotItemFragment) tab).requestData();
            } else {
                ((HotItemFragment) tab).resumePlayers();
            }
        }
    }

    private void notifyTabSelected(int position) {
        // Each page receives its own index and a flag that is true only for the selected position.
        for (int i = 0; i < tabKeys.size(); i++) {
            if (getTabView(i) != null) {
                BaseListFragment2 tab = getTabView(i);
                if (i == position) {
                    tab.onPageInfoChanged(i, true);
                } else {
                    tab.onPageInfoChanged(i, false);
                }

                // When the hot tab is selected, every page gets a load-state listener. Any page's
                // report then sets hotTabHasVideo and shows the banner only when there is no
                // video.
                if (position == hotTabIndex) {
                    tab.setLoadStateListener(new BaseListFragment2.OnLoadStateListener() {
                        @Override
                        public void onLoadStateChanged(boolean hasVideo) {
                            hotTabHasVideo = hasVideo;
                            mainFragment.setBannerVisible(!hasVideo);
                        }
                    });
                }
            }
        }
        // Location is checked first. loadTabDataAt then returns at once for the nearby position,
        // so that page is loaded only through location.
        checkLocationTab(position);
        loadTabDataAt(position);
    }

    /**
     * Returns null when no fragments exist or the position is outside 0 to size-1, such as -1 for
     * an absent hot or nearby tab. Callers therefore only need a null check.
     */
    private BaseListFragment2 getTabView(int position) {
        if (EmptyUtils.isEmpty(tabKeys == null) || EmptyUtils.isEmpty(tabFragments)) {
            return null;
        }

        if (position >= tabKeys.size() || position <= -1 || tabFragments.get(tabKeys.get(position)) == null) {
            return null;
        }
        return tabFragments.get(tabKeys.get(position));
    }

    /**
     * 刷新关注tab的数据
     */
    void refreshFirstTab() {
        // The follow page is marked visible only when MainActivity is on top and the follow tab is
        // current. It is reloaded with its action in either case.
        BaseListFragment2 tab = getTabView(followIndex);
        if (tab != null) {
            if (ActivityStack.getCurrentActivity() instanceof MainActivity && currentTab == followIndex) {
                tab.onPageInfoChanged(followIndex, true);
            } else {
                tab.onPageInfoChanged(followIndex, false);
            }
            tab.onLocationChanged(tabActions.get(followIndex), null);
        }
    }

    @Override
    public void setActive(boolean isActive) {
        // The stealth toggle from MainFragment is pushed to every page.
        for (String key : tabFragments.keySet()) {
            if (EmptyUtils.isNotEmpty(tabFragments.get(key))) {
                tabFragments.get(key).setActive(isActive);
            }
        }
    }

    public void onOffsetChanged(int verticalOffSet) {//头部进行滑动
        // The app bar offset goes only to the current page.
        if (getTabView(currentTab) != null) {
            getTabView(currentTab).setHeaderHeight(verticalOffSet);
        }

    }

    private void bindRetryClick() {//设置重新尝试
        // A retry tap on the nearby page's empty view restarts location updates directly, without
        // the GPS check or the permission request.
        if (getTabView(nearbyIndex) != null) {
            getTabView(nearbyIndex).setEmptyRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLocationUpdates();//定位程序
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results are forwarded only after requestLocation has created the helper.
        if (!EmptyUtils.isEmpty(permissionHelper)) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
