/*
 * Base bottom sheet that shows a paged list. initViews finds the views, builds the empty view,
 * creates the subclass adapter with a linear layout manager, starts the first load, then wires
 * pull-to-refresh and the back button. Subclasses supply createAdapter and requestData, and
 * requestData is expected to hand its rows to setData. The shared page counter drives the paging:
 * load-more increments it, a pull resets it to FIRST_PAGE, and setData and onLoadFailed read it to
 * decide whether to replace or append rows. The sheet cannot be hidden by dragging, and its height
 * is fixed from the display height.
 */
package happy.ui.pk;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.huanle.live.R;

import happy.application.AppStatus;
import happy.util.NetworkUtils;
import happy.util.ToastUtils;

import java.util.List;

public abstract class BottomListDialogFragment<T, Adapter extends BaseQuickAdapter<T, BaseViewHolder>>
        extends BottomSheetDialogFragment{

    /**
     * Current page number, starting at FIRST_PAGE. It must be updated before loadData runs,
     * because setData and onLoadFailed compare against it when the result arrives.
     */
    protected int page = FIRST_PAGE;
    public static final int FIRST_PAGE = 1;

    // 每页请求数量
    protected int pageSize = 20;
    // RecyclerView的Adapter
    protected Adapter adapter;
    /**
     * Shown by the adapter when the first page is empty or fails. A subclass may leave it null,
     * and then setEmptyView does nothing.
     */
    protected View emptyView;

    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private ImageView backView;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        // Sheet height is AppStatus.displayHeight divided by 1.8; for example 1800 gives 1000
        // pixels. It is set here because this runs before the content view is inflated.
        setSheetHeight((int) (AppStatus.displayHeight / 1.8f));
        return R.layout.view_base_list;
    }

    /**
     * Returning false makes the base sheet turn off drag-to-hide and cancel on touch outside, so
     * the back view is the on-screen way to close it.
     */
    @Override
    protected boolean isHideable() {
        return false;
    }

    /**
     * createEmptyView must run before initAdapter, because initAdapter starts the first load.
     * Without a network, that load fails at once and onLoadFailed reads emptyView.
     */
    @Override
    protected void initViews() {
        refreshView = (XRefreshView) contentView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.rcy_base_pk);
        backView = (ImageView) contentView.findViewById(R.id.iv_back);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        createEmptyView();
        initAdapter();
        initListeners();
    }

    /**
     * 创建EmptyView
     */
    protected void createEmptyView() {
        emptyView = LayoutInflater.from(context).inflate(R.layout.include_empty_view, null);
    }

    protected void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected abstract Adapter createAdapter();

    protected abstract void requestData();

    /**
     * Without a network, this shows a toast, stops the refresh indicator and goes through
     * onLoadFailed, which rolls back a load-more page. Otherwise it leaves the work to
     * requestData.
     */
    protected void loadData() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getString(R.string.notNetworking));
            refreshView.setLoadComplete(true);
            onLoadFailed();
            return;
        }
        requestData();
    }

    /**
     * bindLoadMore needs both the adapter and the recycler view, so it runs after createAdapter.
     * loadData comes last, once the adapter is attached to receive rows.
     */
    protected void initAdapter() {
        adapter = createAdapter();
        bindLoadMore();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        loadData();
    }

    protected void bindLoadMore() {
        if (adapter != null && loadMoreListener != null && recyclerView != null) {
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        }
    }

    /**
     * Called by the adapter when the list is scrolled to its end. It bumps page first, for example
     * from 1 to 2, so that setData appends the rows; onLoadFailed undoes the bump.
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            page++;
            loadData();
        }
    };

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected void initListeners() {
        if (refreshView != null) {
            // Any pull resets paging to the first page and reloads. The refresh indicator is
            // closed after 400 ms, whether or not the request has finished.
            refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
                @Override
                public void a(boolean isPullDown) {
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView.setLoadComplete(true);
                        }
                    }, 400);
                    page = FIRST_PAGE;
                    loadData();
                }
            });
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rows for a page at or below FIRST_PAGE replace the list, and rows for later pages are
     * appended. A null or empty first page clears the list and shows emptyView, while an empty
     * later page ends load-more. A non-empty page shorter than pageSize also ends load-more: for
     * example, 12 rows with pageSize 20 end it, while a full 20 rows keep it open.
     */
    protected void setData(List<T> data) {
        // Results that arrive before initViews has set the refresh view and the adapter are
        // dropped.
        if (refreshView == null || adapter == null) {
            return;
        }
        if (data != null && data.size() > 0) {
            if (page <= FIRST_PAGE) {
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
        } else {
            if (page == FIRST_PAGE) {
                adapter.setNewData(null);
            }
        }
        if (data == null || data.size() == 0) {
            if (page <= FIRST_PAGE) {
                setEmptyView(emptyView);
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            if (data.size() < pageSize) {
                adapter.loadMoreEnd();
            } else {
                adapter.loadMoreComplete();
            }
        }
    }

    /**
     * A failed first page shows emptyView. A failed later page steps page back, for example from 3
     * to 2, so the next load-more asks for the same page again, and the load-more footer is marked
     * as failed.
     */
    protected void onLoadFailed() {
        if (page == FIRST_PAGE) {
            setEmptyView(emptyView);
        } else {
            page--;
            adapter.loadMoreFail();
        }
    }

    protected void setEmptyView(View emptyView) {
        if (adapter != null && emptyView != null) {
            adapter.setEmptyView(emptyView);
        }
    }


    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public View getEmptyView() {
        return emptyView;
    }
}
