/*
 * Builds and drives a paged, pull-to-refresh grid list that lives inside a host fragment; the
 * class implements ListPage and is not itself an Android Fragment. The constructor inflates the
 * root layout and a shared empty view, then creates the adapter, layout manager, optional headers
 * and refresh listener in that order. Paging state is held in currentPage and pageSize: pull-down
 * resets currentPage to FIRST_PAGE, the adapter's load-more callback increments it, and both then
 * call requestData. requestData replays the stored city and location into onLocationChanged, which
 * subclasses override to send the real request. Results come back through onDataLoaded or
 * onLoadFailed.
 */
package happy.ui.hometab.itemtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshWbpViewHeader;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import happy.adapter.recyclerview.GridSpaceDecoration;
import happy.util.EmptyUtils;
import happy.util.LogUtil;
import happy.util.NetworkUtils;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.view.CustomGridLayoutManager;

import java.util.List;

import retrofit2.Call;

public abstract class BaseListFragment2<T, Holder extends BaseViewHolder>
        implements ListPage {

    public static final int FIRST_PAGE = 1;
    public static final int DEFAULT_PAGE_SIZE = 10;
    /**
     * Handle of the in-flight call that cancelRequest cancels; subclasses assign it when they
     * start a request.
     */
    public Call request;
    /**
     * Shared default empty view; subclasses may attach it as an adapter header instead of as the
     * adapter's empty view.
     */
    public View emptyView;
    /**
     * One-based number of the page being requested; onLoadFailed moves it back one step when a
     * later page fails.
     */
    public int currentPage = FIRST_PAGE;
    /**
     * A page shorter than this ends load-more in onDataLoaded; subclasses may lower it for a
     * single call.
     */
    public int pageSize = DEFAULT_PAGE_SIZE;
    protected BaseQuickAdapter<T, Holder> adapter;
    protected Context context;
    /**
     * 当前 fragment 选中状态
     */
    boolean isActive;
    OnLoadStateListener loadStateListener;
    int selectedTab;
    boolean isVisibleToUser;
    Fragment fragment;
    LayoutInflater inflater;
    int spanCount = 1;
    private View customEmptyView;
    /**
     * The page is incremented before requestData, so onLocationChanged already sees the next page
     * number.
     */
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener =
            new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    currentPage++;
                    requestData();
                }
            };

    /**
     * Last values given to onLocationChanged; requestData replays them on every refresh and
     * load-more.
     */
    private String cityName;
    private BDLocation location;

    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    private XRefreshView refreshView;
    private AppCompatButton emptyButton;
    private boolean hasHeader;
    private View rootView;


    /**
     * The context is read once from the host fragment here. initViews must run before init,
     * because init uses refreshView and recyclerView. Overridden hooks run inside this
     * constructor, before any subclass field initializers.
     */
    public BaseListFragment2(Fragment fragment, LayoutInflater inflater,
                             int spanCount, boolean hasHeader) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.inflater = inflater;
        this.spanCount = spanCount;
        this.hasHeader = hasHeader;
        initViews();
        init();
    }

    protected void initViews() {
        // With a null parent, layout attributes on the root element of the layout are not applied.
        rootView = inflater.inflate(getLayoutRes(), null);
        refreshView = rootView.findViewById(R.id.refresh_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        // The empty view has no parent until showEmptyView hands it to the adapter or a subclass
        // adds it as a header.
        emptyView = LayoutInflater.from(context).inflate(R.layout.include_empty_view, null);
        emptyTextView = emptyView.findViewById(R.id.tv_empty);
        emptyImageView = emptyView.findViewById(R.id.iv_empty);
        emptyButton = emptyView.findViewById(R.id.btn_empty);
    }

    protected void init() {
        // Creates the adapter, which addHeaderViews and setupRefreshView both use, so this call
        // must come first.
        setupRecyclerView();
        if (hasHeader) {
            addHeaderViews();
        }
        setupRefreshView();
    }

    /**
     * Called once, from the constructor chain, so subclass instance fields are still unset when it
     * runs.
     */
    public abstract BaseQuickAdapter<T, Holder> createAdapter();

    /**
     * Hook that runs only when hasHeader is true, after the adapter exists.
     */
    public void addHeaderViews() {

    }

    protected void setupRecyclerView() {
        adapter = createAdapter();
        setLoadMoreListener();
        // createLayoutManager also adds an item decoration, so each extra call would stack another
        // decoration.
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        XRefreshWbpViewHeader headerView = new XRefreshWbpViewHeader(context);
        refreshView.setCustomHeaderView(headerView);
        currentPage = FIRST_PAGE;
    }

    /**
     * Without a network it shows a toast, calls refreshView.h() and goes through onLoadFailed.
     * With a network it passes the stored city and location to onLocationChanged; the base version
     * only stores them, so subclasses must override it to fetch data.
     */
    public void requestData() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtil.print("BaseListFragment", "notNetworking - startHttpRequest");
            ToastUtils.showToast(context.getString(R.string.notNetworking));
            refreshView.h();
            onLoadFailed();
            return;
        }
        onLocationChanged(cityName, location);
    }

    protected void setLoadMoreListener() {
        if (adapter == null || loadMoreListener == null || recyclerView == null) return;
        adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
    }


    public RecyclerView.LayoutManager createLayoutManager() {
        getRecyclerView().addItemDecoration(createItemDecoration());
        return new CustomGridLayoutManager(context, spanCount);
    }


    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpaceDecoration(spanCount,
                15, true, hasHeader);
    }

    protected void setupRefreshView() {
        // Pull-up loading is off; paging comes only from the adapter's load-more listener.
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                // refreshView.h() is scheduled 400 ms later, whether or not the request has
                // finished.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.h();
                    }
                }, 400);
                currentPage = FIRST_PAGE;
                requestData();
            }

            @Override
            public void b(boolean isSilence) {

            }
        });
    }


    /**
     * Examples with pageSize 10. Page 1 with 10 items: setNewData, then loadMoreComplete. Page 3
     * with 4 items: addData, then loadMoreEnd. Page 1 with no items: data cleared and the empty
     * view shown. Page 2 with no items: the data is kept and loadMoreEnd is called.
     */
    protected void onDataLoaded(List<T> list) {
        if (refreshView == null || adapter == null) {
            return;
        }
        //处理空指针
        if (EmptyUtils.isNotEmpty(list)) {
            // Using <= also treats a page number below FIRST_PAGE as a fresh load.
            if (currentPage <= FIRST_PAGE) {
                adapter.setNewData(list);

            } else {
                adapter.addData(list);
            }
        } else if (currentPage == FIRST_PAGE) {
            adapter.setNewData(null);
        }

        if (EmptyUtils.isEmpty(list)) {
            if (currentPage <= FIRST_PAGE) {
                showEmptyView();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            if (list.size() < pageSize) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }


    }


    /**
     * The adapter must already exist. If page 3 fails, currentPage goes back to 2, so the next
     * load-more asks for page 3 again.
     */
    public void onLoadFailed() {
        if (currentPage == FIRST_PAGE) {
            adapter.setNewData(null);
            showEmptyView();
        } else {
            currentPage--;
            adapter.loadMoreFail();
        }
    }

    /**
     * 显示空视图
     */
    protected void showEmptyView() {
        // removeAllViews clears every child of the old parent, not only the empty view.
        if (emptyView != null && emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeAllViews();
        }
        // A custom empty view set through setEmptyView takes priority over the default one.
        if (customEmptyView == null) {
            if (emptyView.getParent() != null) {
                ((ViewGroup) emptyView.getParent()).removeAllViews();
            }
            adapter.setEmptyView(emptyView);

        } else {
            if (customEmptyView.getParent() != null)
                ((ViewGroup) customEmptyView.getParent()).removeAllViews();
            adapter.setEmptyView(customEmptyView);
        }

    }

    /**
     * Only records the view. It is shown on the next showEmptyView, and only if the adapter
     * already exists at the time of this call.
     */
    void setEmptyView(View emptyview) {
        if (adapter != null && emptyview != customEmptyView) {
            customEmptyView = emptyview;
        }
    }

    /**
     * No-op by default; subclasses that offer a retry action override it.
     */
    public void setEmptyRetryListener(View.OnClickListener retryListener) {

    }

    /**
     * An iconRes of -1 means no icon; any other value is loaded into the image view.
     */
    protected void setEmptyContent(int iconRes, String text) {
        if (emptyTextView != null)
            emptyTextView.setText(text);
        if (emptyImageView != null) {
            if (iconRes != -1) {
                ViewUtils.setViewGone(emptyImageView, true);
                emptyImageView.setImageResource(iconRes);
            } else {
                ViewUtils.setViewGone(emptyImageView, false);
            }
        }
    }

    /**
     * The button appears only when btnText is non-empty. The image flag is set to false first and
     * set to true again only when a button is shown. A null listener leaves any listener from an
     * earlier call in place.
     */
    protected void setEmptyAction(String content, String btnText, View.OnClickListener listener) {
        if (emptyTextView != null)
            emptyTextView.setText(content);

        ViewUtils.setViewGone(emptyImageView, false);
        if (emptyButton != null) {
            if (EmptyUtils.isTextEmpty(btnText)) {
                ViewUtils.setViewGone(emptyButton, false);
            } else {
                ViewUtils.setViewGone(emptyButton, true);
                emptyButton.setText(btnText);
                if (listener != null)
                    emptyButton.setOnClickListener(listener);
                ViewUtils.setViewGone(emptyImageView, true);

            }

        }

    }

    @Override
    public void onLocationChanged(String cityName, BDLocation location) {
        this.cityName = cityName;
        this.location = location;
    }

    @Override
    public void onPageInfoChanged(int tab, boolean isVisibleToUser) {
        this.selectedTab = tab;
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void setHeaderHeight(int screenHeight) {
        refreshView.a(screenHeight);
    }

    @Override
    public void setActive(boolean active) {
        this.isActive = active;
    }

    @Override
    public void cancelRequest() {
        // Does nothing when no request is stored or it is already cancelled.
        if (request != null && !request.isCanceled())
            request.cancel();
    }

    @Override
    public boolean hasVideoContent() {
        // Default for pages without video; HotItemFragment overrides it.
        return false;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getRootView() {
        return rootView;
    }

    protected int getLayoutRes() {
        return R.layout.layout_base_list;
    }

    public void setLoadStateListener(OnLoadStateListener loadStateListener) {
        this.loadStateListener = loadStateListener;
    }

    /**
     * HotItemFragment calls this with the visibility of its recommendation header.
     */
    public interface OnLoadStateListener {
        void onLoadStateChanged(boolean isLoadSuccess);

    }


}
