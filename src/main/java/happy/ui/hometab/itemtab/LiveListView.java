/*
 * Home list tab that shows anchors in a grid and, when the first page is short or fails, appends a
 * header row and then a recommend list from the server. needsRecommend marks that this section is
 * wanted and is cleared once it has been appended. lastItemCount records where the header row
 * sits, so spacing and click positions can allow for it. Anchors take one grid column and the
 * header takes the full width. A click flattens the rows back to distinct anchor beans and opens a
 * room with the whole list.
 */
package happy.ui.hometab.itemtab;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import happy.adapter.recyclerview.GridSpaceDecoration;
import happy.entity.LiveResult;
import happy.entity.MultiLiveData;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.EmptyUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("all")
public class LiveListView extends LiveItemFragment {

    private GridSpaceDecoration itemDecoration;

    /**
     * A first page with this many rows or fewer counts as short and asks for recommendations.
     */
    private final int smallListLimit = 4;
    private boolean needsRecommend;
    /**
     * Adapter size just before the header row is appended, so the header's position equals this
     * value; -1 means there is no recommend section.
     */
    private int lastItemCount = -1;

    public LiveListView(Fragment fragment, LayoutInflater inflater, int spanCount, int index) {
        super(fragment, inflater, spanCount, false, index);
        showEmptyView();

        setEmptyAction("", "", null);
        setEmptyRetryListener(null);
    }

    @Override
    public BaseQuickAdapter createAdapter() {
        return new LiveMultiItemAdapter(context, spanCount);
    }

    @Override
    protected void setupRefreshView() {
        // The superclass setup runs first; then the click and span hooks are added to the adapter.
        super.setupRefreshView();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                onItemClicked(position);
            }
        });

        adapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                MultiLiveData data = (MultiLiveData) adapter.getData().get(position);
                // Title rows span every column and anchor rows span one; any other type also gets
                // the full row. With spanCount 2, the header fills a line and anchors sit two to a
                // line.
                int spanSize = spanCount;
                if (data.getDataType() == MultiLiveData.TYPE_TITLE) {
                    spanSize = spanCount;
                } else if (data.getDataType() == MultiLiveData.TYPE_LIVE) {
                    spanSize = 1;
                }
                return spanSize;
            }
        });
    }

    @Override
    protected void setLoadMoreListener() {
        // While a recommend section is pending, the superclass load-more hookup is skipped.
        if (!needsRecommend) {
            super.setLoadMoreListener();
        }
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // Built with lastItemCount so the spacing knows where the header is; the reference is kept
        // so the decoration can be removed later.
        this.itemDecoration = new GridSpaceDecoration(spanCount, 15, true, false, lastItemCount);
        return itemDecoration;
    }

    @SuppressLint("CheckResult")
    private void onItemClicked(final int position) {
        // Flattens the adapter data and keeps rows whose bean passes hasContent. It maps them to
        // beans, drops duplicates by equals, collects them on a computation thread and delivers
        // the list on the main thread.
        Observable.<List<MultiLiveData>>fromArray(adapter.getData())
                .concatMap(new Function<List<MultiLiveData>, ObservableSource<MultiLiveData>>() {
                    @Override
                    public ObservableSource<MultiLiveData> apply(List<MultiLiveData> liveData) throws Exception {
                        return Observable.fromIterable(liveData);
                    }
                })
                .filter(new Predicate<MultiLiveData>() {
                    @Override
                    public boolean test(MultiLiveData liveData) throws Exception {
                        return EmptyUtils.hasContent(liveData.getDataBean());
                    }
                }).map(new Function<MultiLiveData, LiveResult.DataBean>() {
            @Override
            public LiveResult.DataBean apply(MultiLiveData liveData) {
                return liveData.getDataBean();
            }
        })
                .distinct().toList().subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<LiveResult.DataBean>>() {
                    @Override
                    public void accept(List<LiveResult.DataBean> items) throws Exception {
                        // The clicked position counts the header row, but items does not. With 3
                        // live rows, lastItemCount is 3: position 3 is the header and is ignored,
                        // and position 5 maps to items index 4. The shift applies only when a
                        // recommend section exists and items.size differs from lastItemCount.
                        int p = position;
                        // 推荐列表和服务器数据不一致 删除第一个标题
                        if (lastItemCount != items.size() && lastItemCount != -1) {
                            // 移除标题
                            if (position == lastItemCount) return;
                            else if (position > lastItemCount) {
                                p = p - 1;
                                if (p == -1) return;
                            }
                        }
                        // Passes the chosen bean together with the full flattened list.
                        activityProvider.enterRoom(items.get(p), isActive, 1, items);
                        postItemsEvent(items);
                    }
                });
    }

    @Override
    protected void onDataLoaded(List data) {
        // Each new page clears the recommend marker and rebuilds the decoration without it; the
        // old decoration is removed first so decorations don't pile up.
        this.lastItemCount = -1;
        getRecyclerView().removeItemDecoration(itemDecoration);
        // 数据小于5，更新一次集合
        this.itemDecoration = new GridSpaceDecoration(spanCount, 15, true, false, lastItemCount);
        getRecyclerView().addItemDecoration(itemDecoration);

        // Only a non-empty first page with at most 4 rows asks for recommendations here; an empty
        // page does not.
        if (EmptyUtils.isNotEmpty(data) && data.size() <= smallListLimit
                && currentPage == 1) {
            needsRecommend = true;
            requestRecommendList();
        }
        // Server rows are wrapped with the header flag true; null is passed on to the superclass
        // as null.
        super.onDataLoaded(data == null ? null : toMultiItems(true, data));
    }

    private List<MultiLiveData> toMultiItems
            (boolean showHeader, List<LiveResult.DataBean> dataBeans) {
        // Wraps each bean in a row; showHeader is true for server pages and false for recommend
        // rows.
        List<MultiLiveData> result = new ArrayList<>();
        for (LiveResult.DataBean dataBean : dataBeans) {
            result.add(new MultiLiveData(showHeader, dataBean));
        }
        return result;
    }

    @Override
    public void onLoadFailed() {
        // A failed first page also asks for recommendations; a failed later page goes straight to
        // the superclass.
        if (currentPage == 1) {
            needsRecommend = true;
            requestRecommendList();
        }
        super.onLoadFailed();
    }

    @Override
    public void onLocationChanged(String cityName, BDLocation location) {
        super.onLocationChanged(cityName, location);
        // A location update retries recommendations for an empty or short list, but
        // requestRecommendList sends nothing unless needsRecommend is still set.
        if (adapter != null && (EmptyUtils.isEmpty((Collection) adapter.getData())
                || adapter.getData().size() <= smallListLimit)) {
            requestRecommendList();
        }
    }


    private HttpCallback recommendCallback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            // Parses the response with Gson; every path that doesn't append recommendations ends
            // in onFailure.
            if (EmptyUtils.hasContent(response) &&
                    response.contains("")) {
                LiveResult result = new Gson().fromJson(response, LiveResult.class);
                if (result.getCode().equals("")) {
                    if (EmptyUtils.isNotEmpty(result.getData())) {
                        if (needsRecommend) {
                            // Taken before the header is added, so it equals the header's
                            // position. The decoration is then rebuilt with it, the header and
                            // recommend rows are appended, paging is ended, and the flag is
                            // cleared so a later response cannot append again.
                            lastItemCount = adapter.getData().size();
                            getRecyclerView().removeItemDecoration(itemDecoration);
                            itemDecoration = new GridSpaceDecoration(spanCount, 15, true, false, lastItemCount);
                            getRecyclerView().addItemDecoration(itemDecoration);
                            adapter.addData(new MultiLiveData());
                            adapter.addData(toMultiItems(false, result.getData()));
                            adapter.loadMoreEnd();
                            needsRecommend = false;
                        }
                    } else {
                        onFailure("");
                    }
                } else {
                    onFailure("");
                }
            } else {
                onFailure("");
            }
        }

        @Override
        public void onFailure(String errMsg) {
            // Only an empty list is reset; rows already shown stay when recommendations fail.
            if (EmptyUtils.isEmpty((Collection) adapter.getData())) {
                setEmptyAction("", "", null);
                adapter.setNewData(null);
            }
        }
    };

    private void requestRecommendList() {
        // Sends the request only while a recommend section is still wanted.
        if (needsRecommend) {
            ApiRequests.fetchRecommendList(recommendCallback);
        }
    }
}
