/*
 * Fragment base for a paged list: once the view exists, initViews finds the refresh view and
 * RecyclerView in rootView, and initData builds the adapter and pull handler. The first page loads
 * either right in setupAdapter or, when isAutoLoad returns true, from loadDataIfNeeded instead.
 * fetchData checks NetworkUtils before calling the subclass's requestData. Subclasses report
 * results through showData or onLoadFailed, which use the shared page counter to choose between
 * replacing, appending or rolling back.
 */
package com.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshWbpViewHeader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.util.NetworkUtils;
import happy.util.ToastUtils;
import happy.util.ViewUtils;
import happy.util.LogUtil;
import happy.util.EmptyUtils;

import java.util.List;

/**
 * 列表基类
 */
public abstract class BaseListFragment<T, Adapter extends BaseQuickAdapter> extends BaseHallFragment {
    public final static int FIRST_PAGE = 1;
    protected Adapter adapter;
    protected View emptyView;
    protected int page = FIRST_PAGE;
    protected int pageSize = 10;
    /**
     * Set at the start of a pull and cleared by the runnable posted 400 ms later; it does not
     * track when the request itself finishes.
     */
    protected boolean refreshing;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
    }

    protected void initViews() {
        refreshView = (XRefreshView) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // 初始化空布局
        emptyView = LayoutInflater.from(context).inflate(R.layout.include_empty_view, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
    }

    protected void initData() {
        setupAdapter();
        setupRefresh();
    }

    /**
     * With isAutoLoad true, the first load starts here rather than in setupAdapter, so page one is
     * not requested twice.
     */
    @Override
    protected void loadDataIfNeeded() {
        if (isAutoLoad()) {
            fetchData();
        }
    }

    protected void fetchData() {
        // When offline, a toast, refreshView.h() and onLoadFailed take the place of the request,
        // so a failed load-more still rolls page back.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            LogUtil.debug("BaseListFragment", "notNetworking - startHttpRequest");
            ToastUtils.showToast(getString(R.string.notNetworking));
            // 停止刷新
            refreshView.h();
            onLoadFailed();
            return;
        }
        requestData();
    }

    protected void setupAdapter() {
        adapter = createAdapter();
        bindLoadMoreListener();
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        XRefreshWbpViewHeader header = new XRefreshWbpViewHeader(context);
        refreshView.setCustomHeaderView(header);
        page = FIRST_PAGE;
        // Fetches at once only for fragments that do not auto-load; the others wait for
        // loadDataIfNeeded.
        if (!isAutoLoad()) {
            fetchData();
        }
    }

    protected void bindLoadMoreListener() {
        if (adapter != null && loadMoreListener != null && recyclerView != null) {
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        }
    }

    /**
     * Raises page before fetching; onLoadFailed lowers it again if that fetch fails, so the same
     * page is asked for next time.
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            page++;
            fetchData();
        }
    };

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    protected void setupRefresh() {
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isSlience) {
                refreshing = true;
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.h();
                        refreshing = false;
                    }
                }, 400);
                page = FIRST_PAGE;
                fetchData();
            }

            @Override
            public void b(boolean b) {

            }
        });
    }

    /**
     * With pageSize 10: page 1 with 10 items replaces the list and completes load-more; page 2
     * with 3 items appends them and ends load-more; page 1 with no items clears the list and shows
     * the empty view.
     */
    protected void showData(List<T> data) {
        if (refreshView == null || adapter == null) return;
        if (EmptyUtils.isNotEmpty(data)) {
            if (page <= 1) {// 第一页
                adapter.setNewData(data);
            } else {
                adapter.addData(data);
            }
        } else if (page == 1) {
            adapter.setNewData(null);
        }

        if (EmptyUtils.isEmpty(data)) {
            if (page <= 1) {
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
     * A first-page failure shows the empty view; a later-page failure undoes the increment made by
     * load-more and marks the load as failed on the adapter.
     */
    protected void onLoadFailed() {
        if (page == FIRST_PAGE) {
            setEmptyView(emptyView);
        } else {
            page--;
            adapter.loadMoreFail();
        }
    }

    protected abstract void requestData();

    protected abstract Adapter createAdapter();

    protected void setEmptyView(View emptyView) {
        if (adapter != null) {
            adapter.setEmptyView(emptyView);
        }
    }

    protected void showEmptyState(int imgResId, String text) {
        if (emptyTextView != null) {
            emptyTextView.setText(text);
        }
        if (emptyImageView != null) {
            if (imgResId != -1) {
                ViewUtils.setViewGone(emptyImageView, true);
                emptyImageView.setImageResource(imgResId);
            } else {
                ViewUtils.setViewGone(emptyImageView, false);
            }
        }
    }

    protected XRefreshView getRefreshView() {
        return refreshView;
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_base_list;
    }

    /**
     * Defaults to false, so the first page is fetched during view setup; override it to return
     * true to defer that fetch to loadDataIfNeeded.
     */
    protected boolean isAutoLoad() {
        return false;
    }
}
