/*
 * Loads live anchors for a city. When only a city name is known, onLocationChanged records the
 * list URL for this tab in DataCenter and fetches that page by city. The callback parses
 * LiveResult and then either fails or passes the items to onDataReceived and loadLiveItems.
 * loadLiveItems removes items that repeat a user id, or that are already in the adapter, on a
 * computation thread. It then calls onDataLoaded on the main thread. Item clicks open the clicked
 * position and post the whole list as a sticky EventBus event.
 */
package happy.ui.hometab.itemtab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.AVConfig;
import happy.entity.DataCenter;
import happy.entity.LiveResult;
import happy.entity.MessageEvent;
import happy.navigation.ActivityProvider;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveItemFragment extends BaseListFragment2 {
    private final String logTag = LiveItemFragment.class.getSimpleName();
    private Disposable disposable;
    /**
     * Every path first sets the empty view to the no-data text.
     */
    private HttpCallback dataCallback = new HttpCallback() {
        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            setEmptyAction("暂无数据", "", null);
            onLoadFailed();

        }

        @Override
        public void onSuccess(String result) {
            setEmptyAction("暂无数据", "", null);
            // An empty body, or one without "{", counts as a failure.
            if (!EmptyUtils.isTextNotEmpty(result) || !result.contains("{")) {
                onLoadFailed();
                return;
            }
            Log.e(logTag, result);
            LiveResult liveResult = new Gson().fromJson(result, LiveResult.class);
            if (liveResult.getCode().equals("1")) {//接口获取直播数据
                // An empty first page counts as a failure so the empty view appears. An empty
                // later page goes through loadLiveItems and ends load-more.
                if (currentPage == BaseListFragment2.FIRST_PAGE
                        && EmptyUtils.isEmpty(liveResult.getData())) {
                    onLoadFailed();
                } else {
                    ArrayList<LiveResult.DataBean> dataBeans = liveResult.getData();
                    LogUtil.e("Data:" + liveResult.getData().size() + " PageIndex:" + currentPage);
                    // Receives the raw list, before duplicates are removed.
                    onDataReceived(dataBeans);
                    loadLiveItems(dataBeans);
                }
            } else {
                onLoadFailed();
            }

        }

    };
    /**
     * Key for this tab in DataCenter's request map, and the value written to AVConfig.tab.
     */
    int tabIndex;
    /**
     * Casts the context to Activity, so the host fragment's context must be an Activity.
     */
    ActivityProvider activityProvider = new ActivityProvider() {
        @Override
        public Activity getActivity() {
            return (Activity) context;
        }
    };

    /**
     * tabIndex is assigned after super returns, so it is still 0 while the base constructor runs
     * its hooks.
     */
    LiveItemFragment(Fragment fragment, LayoutInflater inflater, int spanCount,
                     boolean showHeader, int tabIndex) {
        super(fragment, inflater, spanCount, showHeader);
        this.tabIndex = tabIndex;
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new LiveItemAdapter(context, spanCount,
                R.layout.item_hot_living_anchor, 4645);
    }

    @Override
    protected void setupRefreshView() {
        super.setupRefreshView();

        // Set here because this hook runs after setupRecyclerView has created the adapter.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // LiveItemFragment.this.adapter is used because the parameter named adapter hides
                // the field.
                activityProvider.openItem(1,
                        position, isActive,
                        LiveItemFragment.this.adapter.getData());
                postItemsEvent(LiveItemFragment.this.adapter.getData());
            }

        });
    }


    @Override
    public void onLocationChanged(String cityName, BDLocation location) {
        super.onLocationChanged(cityName, location);

        // Requests only when there is no location and the city name is non-empty. Requests that
        // use a location are left to subclasses.
        if (location == null && EmptyUtils.isTextNotEmpty(cityName)) {
            DataCenter.getInstance().getMainTabRequestMap().put(tabIndex,
                    LiveApiUrls.liveListUrl(currentPage, cityName));
            request = ApiRequests.fetchBySearch(currentPage, cityName, dataCallback);
        }

    }

    @SuppressLint("CheckResult")
    private void loadLiveItems(ArrayList<LiveResult.DataBean> Items) {
        if (EmptyUtils.isEmpty(Items)) {
            onDataLoaded(Items);
            return;
        }
        // Size before filtering, used to decide whether the page was full.
        final int itemCount = Items.size();
        if (currentPage == FIRST_PAGE) {
            adapter.getData().clear();
        }
        Observable.just(Items)
                .flatMap(new Function<ArrayList<LiveResult.DataBean>, ObservableSource<LiveResult.DataBean>>() {
                    @Override
                    public ObservableSource<LiveResult.DataBean> apply(ArrayList<LiveResult.DataBean> list) throws Exception {
                        return Observable.fromIterable(list);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Kept so cancelRequest can dispose the pipeline.
                        LiveItemFragment.this.disposable = disposable;

                    }
                })
                .distinct(new Function<LiveResult.DataBean, Integer>() {
                    @Override
                    public Integer apply(LiveResult.DataBean dataBean) throws Exception {
                        return dataBean.getUserid();
                    }
                })
                .filter(new Predicate<LiveResult.DataBean>() {
                    @Override
                    public boolean test(LiveResult.DataBean dataBean) throws Exception {
                        // Depends on DataBean's equals to match items already in the adapter.
                        return !adapter.getData().contains(dataBean);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LiveResult.DataBean>>() {
                    @Override
                    public void accept(List<LiveResult.DataBean> list) throws Exception {

                        // Example: 10 raw items filtered down to 7 with pageSize 10. pageSize
                        // becomes 7 for this call, so onDataLoaded keeps load-more open, then it
                        // is reset to 10. With only 6 raw items, pageSize stays 10 and load-more
                        // ends.
                        if (EmptyUtils.isNotEmpty(list)
                                && list.size() < pageSize
                                && itemCount >= pageSize) {
                            pageSize = list.size();

                        }
                        onDataLoaded(list);
                        pageSize = BaseListFragment2.DEFAULT_PAGE_SIZE;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A pipeline error is handled like an empty result.
                        onDataLoaded(null);
                    }
                });

    }

    /**
     * AVConfig.tab is set before posting so receivers read this tab. Because the event is sticky,
     * subscribers that register later still receive it.
     */
    void postItemsEvent(List items) {
        MessageEvent itemEvent = new MessageEvent();
        itemEvent.setArgs(items);
        AVConfig.tab = tabIndex;
        itemEvent.setActionId(264);
        EventBus.getDefault().postSticky(itemEvent);
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // Also stops a dedup pipeline that is still running.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    /**
     * No-op hook that receives the unfiltered page; HotItemFragment overrides it.
     */
    protected void onDataReceived(List dataBeans) {

    }


}
