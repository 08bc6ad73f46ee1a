/*
 * Generic paged list screen. The constructors inflate a refresh layout that holds a RecyclerView,
 * ask the subclass for an adapter, and wire pull-to-refresh and load-more so that both end in
 * fetchData. The subclass loads the page for pageIndex and hands the rows to setListData, or
 * reports a failure through onLoadFailed; these decide whether rows are replaced or appended,
 * whether paging goes on, and when the empty view shows. pageIndex is shared state: load-more
 * raises it before fetching, refresh resets it to FIRST_PAGE, and a failed later page lowers it
 * again.
 */
package happy.ui.hometab.itemtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshWbpViewHeader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import happy.adapter.recyclerview.GridSpaceDecoration;
import happy.util.EmptyUtils;
import happy.util.NetworkUtils;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.CustomGridLayoutManager;

import java.util.List;

import retrofit2.Call;

public abstract class BaseLiveListView<T, Holder extends BaseViewHolder> {

    /**
     * Pages are numbered from one; setListData and onLoadFailed compare pageIndex with this value
     * to tell a refresh from a load-more.
     */
    public static final int FIRST_PAGE = 1;

    protected BaseQuickAdapter<T, Holder> adapter;

    protected Context context;
    public View emptyView;
    int spanCount = 1;

    public int pageIndex = FIRST_PAGE;
    /**
     * Also sets the preload distance and, in setListData, the size below which a page counts as
     * the last one.
     */
    public int pageSize = 10;

    /**
     * Kept so cancelRequest can cancel it; nothing in this class assigns it.
     */
    public Call request;

    LayoutInflater inflater;
    Fragment fragment;

    private View customEmptyView;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private View rootView;
    private boolean hasExtraInit;

    private TextView emptyText;
    private ImageView emptyImage;
    private AppCompatButton emptyButton;

    /**
     * Builds a one-column grid and never runs onInitExtra, because spanCount keeps its default of
     * 1 and hasExtraInit stays false.
     */
    public BaseLiveListView(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
        initViews();
        setup();
    }

    /**
     * The context comes from the fragment, so the fragment must already be attached; otherwise
     * getContext returns null.
     */
    public BaseLiveListView(Fragment fragment, LayoutInflater inflater, int spanCount,
                            boolean hasExtraInit) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.inflater = inflater;
        this.spanCount = spanCount;
        this.hasExtraInit = hasExtraInit;
        // initViews must run before setup, because setup uses refreshView and recyclerView. Both
        // run inside the constructor, so overridden getLayoutId and createAdapter execute before
        // the subclass's own fields are initialised.
        initViews();
        setup();
    }

    protected void initViews() {
        // Inflated without a parent, so the caller must add getRootView to its own container.
        rootView = inflater.inflate(getLayoutId(), null);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // 初始化空白布局 后续使用
        emptyView = LayoutInflater.from(context).inflate(R.layout.include_empty_view, null);
        emptyText = emptyView.findViewById(R.id.tv_empty);
        emptyImage = emptyView.findViewById(R.id.iv_empty);
        emptyButton = emptyView.findViewById(R.id.btn_empty);
    }

    protected void setup() {
        // 设置下拉刷新控件
        setupRecyclerView();
        // 初始化其他
        if (hasExtraInit) {
            // Runs only when the fragment constructor passed hasExtraInit as true, after the
            // adapter exists and before the refresh listener is attached.
            onInitExtra();
        }
        setupRefresh();
    }

    protected int getLayoutId() {
        return R.layout.layout_base_list;
    }

    /**
     * 初始化一些其他的操作 子类使用
     */
    public void onInitExtra(){}

    /**
     * 由子类创建适配器
     * @return 适配器
     */
    protected abstract BaseQuickAdapter<T, Holder> createAdapter();

    /**
     * 子类实现数据的请求及响应处理
     */
    public abstract void fetchData();

    protected void setupRecyclerView() {
        adapter = createAdapter();
        // 剩余半页数据时触发加载更多
        adapter.setPreLoadNumber(pageSize / 2);
        // With pageSize 10 the preload number above is 5, so load-more fires when five rows
        // remain. bindLoadMore needs both the adapter and recyclerView, so it comes after
        // createAdapter.
        bindLoadMore();
        // 设置GridLayoutManager
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // 设置自定义下拉刷新头
        XRefreshWbpViewHeader header = new XRefreshWbpViewHeader(context);
        refreshView.setCustomHeaderView(header);
        // Paging restarts from the first page whenever the list is set up.
        pageIndex = FIRST_PAGE;
    }

    /**
     * As a field initialiser it already exists when the constructor reaches bindLoadMore. It
     * raises pageIndex before requesting, and onLoadFailed lowers it again if that page fails.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            pageIndex++;
            requestData();
        }
    };

    /**
     * Shared by load-more and refresh. When offline it shows a toast and goes through
     * onLoadFailed, so pageIndex and the empty view are handled as for any failure, and fetchData
     * is not called.
     */
    private void requestData() {
        // 网络错误 不需要显示网络错误布局 已包含在默认通用化的空白布局里
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(context.getString(R.string.notNetworking));
            refreshView.h();
            onLoadFailed();
            return;
        }
        fetchData();
    }

    protected void bindLoadMore() {
        if (adapter == null || loadMoreListener == null || recyclerView == null) {
            return;
        }
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        // Every call adds one more spacing decoration with a spacing of 15; setupRecyclerView
        // calls it once.
        getRecyclerView().addItemDecoration(new GridSpaceDecoration
                (spanCount, 15, true, hasExtraInit));
        return new CustomGridLayoutManager(context, spanCount);
    }

    protected void setupRefresh() {
        // Pulling up is disabled; paging comes only from the adapter's load-more.
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isSilence) { // 下拉刷新
                // The posted runnable fires 400 ms later whether or not the request has finished,
                // while the reset to FIRST_PAGE and the request happen at once.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.h();
                    }
                }, 400);
                pageIndex = FIRST_PAGE;
                requestData();
            }

            @Override
            public void b(boolean isSilence) {}
        });
    }

    public void setRefreshMode(int refreshMode) {
        if (refreshView == null) return;
        refreshView.a(refreshMode);
    }

    /**
     * 核心方法 分为了刷新数据和加载更多数据
     */
    protected void setListData(List<T> newData) {
        // Does nothing until the refresh view and the adapter exist.
        if (refreshView == null || adapter == null) return;
        // With pageSize 10: page 1 with 10 rows replaces the data and calls loadMoreComplete; page
        // 2 with 3 rows appends them and calls loadMoreEnd; an empty page 1 clears the rows and
        // shows the empty view.
        if (EmptyUtils.isNotEmpty(newData)) {
            if (pageIndex <= FIRST_PAGE) { // 下拉刷新
                adapter.setNewData(newData);
            } else { // 加载更多
                adapter.addData(newData);
            }
        } else {
            if (pageIndex == FIRST_PAGE) {
                adapter.setNewData(null);
            }
        }
        // 没数据默认显示空白布局
        if (EmptyUtils.isEmpty(newData)) {
            if (pageIndex <= FIRST_PAGE) {
                showEmptyView();
            } else {
                adapter.loadMoreEnd();
            }
        } else if (newData.size() < pageSize) {
            // A short page means there are no more pages, for example 3 rows when pageSize is 10.
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void onLoadFailed() {
        // On the first page the rows are cleared and the empty view is shown. On a later page,
        // pageIndex is stepped back so the next load-more asks for the same page again; a failed
        // page 3 leaves it at 2.
        if (pageIndex == FIRST_PAGE) {
            adapter.setNewData(null);
            showEmptyView();
        } else {
            pageIndex--;
            adapter.loadMoreFail();
        }
    }

    protected void showEmptyView() {
        // A view given to setCustomEmptyView takes the place of the default one inflated in
        // initViews.
        if (customEmptyView == null) {
            adapter.setEmptyView(emptyView);
        } else {
            adapter.setEmptyView(customEmptyView);
        }
    }

    void setCustomEmptyView(View view) {
        if (adapter == null) return;
        // Setting the same view again does nothing; a new view appears only on the next
        // showEmptyView call.
        if (view == customEmptyView) return;
        customEmptyView = view;
    }

    public void setEmptyClickListener(View.OnClickListener listener) {}

    protected void setEmptyContent(int id, String content) {
        if (emptyText != null) {
            emptyText.setText(content);
        }
        if (emptyImage != null) {
            // An id of -1 means no image and passes false to setViewGone; any other id is set as
            // the image resource after passing true.
            if (id != -1) {
                ViewUtils.setViewGone(emptyImage, true);
                emptyImage.setImageResource(id);
            } else {
                ViewUtils.setViewGone(emptyImage, false);
            }
        }
    }

    /**
     * 设置空白布局主要规范在子类里调用
     */
    protected void setEmptyState(String msg, String buttonTitle, View.OnClickListener listener) {
        if (emptyText != null) {
            emptyText.setText(msg);
        }
        // The image is switched off first and switched back on only when a button title is given,
        // so a message with no button never shows the image. A null listener leaves any earlier
        // click listener on the button in place.
        ViewUtils.setViewGone(emptyImage, false);
        if (emptyButton != null) {
            if (EmptyUtils.isEmptyText(buttonTitle)) {
                ViewUtils.setViewGone(emptyButton, false);
            } else {
                ViewUtils.setViewGone(emptyButton, true);
                emptyButton.setText(buttonTitle);
                if (listener != null) {
                    emptyButton.setOnClickListener(listener);
                }
                ViewUtils.setViewGone(emptyImage, true);
            }
        }
    }

    public void cancelRequest() {
        // Skips a request that is null or already cancelled.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    public XRefreshView getRefreshView() {
        return refreshView;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getRootView() {
        return rootView;
    }
}
