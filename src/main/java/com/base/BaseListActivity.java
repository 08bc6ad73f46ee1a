/*
 * Base activity for a paged list in a RecyclerView wrapped by an XRefreshView. onCreate sets the
 * layout and binds views, then initData builds the adapter, loads page one and installs the pull
 * handler. fetchData calls the subclass's requestData unless AppUtils.netState is 0, and the
 * subclass reports each result back through showData or onLoadFailed. The page counter ties these
 * together: setup and pulls reset it, load-more raises it, and a failure lowers it.
 */
package com.base;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshWbpViewHeader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.util.EmptyUtils;
import happy.util.AppUtils;
import happy.util.ViewUtils;
import happy.util.LogUtil;
import happy.util.ToastUtils;

import java.util.List;

/**
 * 列表基类
 */
public abstract class BaseListActivity<T, Adapter extends BaseQuickAdapter> extends BaseTitleActivity {
    public final static int FIRST_PAGE = 1;
    protected Adapter adapter;
    protected View emptyView;
    protected int page = FIRST_PAGE;
    /**
     * Expected number of items per page; a page shorter than this tells showData there is nothing
     * more to load.
     */
    protected int pageSize = 10;
    private XRefreshView refreshView;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private ImageView emptyImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This also builds the title bar via BaseTitleActivity; initViews must follow it and
        // precede initData, whose setup methods use the views it finds.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    protected void initViews() {
        refreshView = (XRefreshView) findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // 初始化空布局
        emptyView = LayoutInflater.from(this).inflate(R.layout.include_empty_view, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyImageView = (ImageView) emptyView.findViewById(R.id.iv_empty);
    }

    protected void initData() {
        setupAdapter();
        setupRefresh();
    }

    protected void fetchData() {
        if (AppUtils.netState == 0) {
            LogUtil.debug(TAG, "notNetworking - startHttpRequest");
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
        XRefreshWbpViewHeader header = new XRefreshWbpViewHeader(this);
        refreshView.setCustomHeaderView(header);
        page = FIRST_PAGE;
        fetchData();
    }

    protected void bindLoadMoreListener() {
        if (adapter != null && loadMoreListener != null && recyclerView != null) {
            adapter.setOnLoadMoreListener(loadMoreListener, recyclerView);
        }
    }

    /**
     * Load-more moves to the next page before fetching; if the fetch fails, onLoadFailed steps
     * page back so the next load-more asks for the same page.
     */
    BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            page++;
            fetchData();
        }
    };

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected void setupRefresh() {
        refreshView.setPullLoadEnable(false);
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isSlience) {
                // refreshView.h() is posted to run 400 ms later regardless of when the request
                // finishes; page returns to FIRST_PAGE so showData replaces the list rather than
                // appending to it.
                refreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.h();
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
     * With pageSize 10: page 1 with 10 items replaces the list and completes load-more; page 3
     * with 4 items appends them and ends load-more; page 2 with no items ends load-more; page 1
     * with no items clears the list and shows the empty view.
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
     * On the first page the empty view is shown; on a later page the counter goes back one so a
     * retry requests that page again, and the adapter is told the load failed.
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

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected XRefreshView getRefreshView() {
        return refreshView;
    }

    /**
     * An override must keep the refresh_view and recycler_view ids, since the setup methods use
     * both views without null checks.
     */
    protected int getLayoutId() {
        return R.layout.layout_base_list;
    }
}
