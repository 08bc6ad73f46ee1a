/*
 * Shows the room's reward ranking in a RecyclerView and pages it out of one list held in memory.
 * setItemsPaged stores the whole list, puts the first page into the adapter, and, when there is
 * more than one page, registers a load-more listener. That listener appends later pages through
 * loadPage. If data arrives before the view exists, initRecyclerView builds the adapter on the
 * stored list instead. The empty-state image and the row clicks go to the callbacks set by
 * setCallbacks.
 */
package happy.ui.live;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huanle.live.R;

import happy.entity.AVConfig;
import happy.entity.LiveClientListBean;
import happy.util.ClickUtil;
import happy.util.DensityUtil;
import happy.util.LogUtil;
import happy.view.LiveShowFactory;
import happy.view.PlayerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间内排行Fragment
 */
public class ListClientRichItemFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;

    /**
     * item数据
     */
    private List<LiveClientListBean.DataBean> items = new ArrayList<>();

    private TextView footText;

    private ClientRankAdapter adapter;

    /**
     * totalPages is set by pageList. currentPage is the last page shown and counts from 1.
     */
    private int totalPages;
    private int currentPage;
    private ImageView noDataView;
    private LiveShowFactory _Helper;
    private PlayerEventListener _cb;
    private int pageSize = 12;

    public void setItems(List<LiveClientListBean.DataBean> _Items) {

        // Uses the default page size of 12 rows.
        setItemsPaged(_Items, 12);

    }

    public void setItemsPaged(List<LiveClientListBean.DataBean> items, int pageSize) {
        // The list and page size are stored even when the view is not ready, so that
        // initRecyclerView and loadPage read them later.
        this.items = items;
        this.pageSize = pageSize;
        if (items == null) {
            return;
        }
        // Before the page has its view the items wait for it: initRecyclerView builds the adapter on them.
        if (adapter == null) {
            return;
        }
        List<LiveClientListBean.DataBean> _datas = pageList(items);
        if (_datas == null) {
            return;
        }
        // setNewData replaces, so calling this again shows only the new first page.
        adapter.setNewData(_datas);
        adapter.notifyDataSetChanged();

        updateEmptyState();

        setupLoadMore();

    }

    /**
     * 设置列表底部文本
     *
     * @param text
     */
    public void setFootText(final String text) {

        if (text != null && footText != null) {
            footText.setText(text);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_client_list, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_live_client_list);
        footText = (TextView) view.findViewById(R.id.tv_live_client_list_foot);
        noDataView = (ImageView) view.findViewById(R.id.iv_no_data_rich_client_list);
        footText.setText("显示房间内的用户24小时内所有打赏排名");
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        // The empty image opens the current room user, AVConfig.peerid, only when a
        // PlayerEventListener has been set. ClickUtil.isFastClick drops repeated taps.
        noDataView.setOnClickListener(view1 -> {
            if (_cb != null) {
                if (ClickUtil.isFastClick(noDataView)) {
                    return;
                }
                _cb.onUserClick(AVConfig.peerid, AVConfig.NikeName);
                // _Helper may be unset even when _cb is set.
                if (_Helper != null) {
                    _Helper.showGiftPanel(AVConfig.NikeName, AVConfig.peerid);
                }
            }
        });

        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row gets 10 dp of space above and 5 dp below, converted to pixels for this context.
        Rect _Bounds = new Rect(0, DensityUtil.dip2px(getContext(), 10f), 0, DensityUtil.dip2px(getContext(), 5f));
        recyclerView.addItemDecoration(new RecyclerSpacingDecoration(_Bounds));
        adapter = new ClientRankAdapter(R.layout.adapter_live_client_list_item_layout, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((_Adapter, _View, _Position) -> {
            if (ClickUtil.isFastClick(recyclerView)) {
                return;
            }

            LiveClientListBean.DataBean info = (LiveClientListBean.DataBean) _Adapter.getItem(_Position);
            if (_Helper == null) {
                return;
            }
            if (info == null) {
                return;
            }
            _Helper.showProfileCard(info.getIdx(), _cb);

        });

        adapter.setEnableLoadMore(true);

        updateEmptyState();
    }

    /**
     * 有数据时显示列表并隐藏空视图
     */
    private void updateEmptyState() {
        // This only switches toward the list. Both views start visible in onViewCreated, and
        // noDataView is hidden once items is non-empty; nothing here shows it again.
        if (items == null) {
            return;
        }

        //没有加载信息
        if (items.size() == 0) {
            return;
        }

        if (recyclerView != null && noDataView != null) {

            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * 计算总页数并取出第一页数据
     *
     * @param _All
     * @return
     */
    private List<LiveClientListBean.DataBean> pageList(List<LiveClientListBean.DataBean> _All) {

        if (_All == null) {
            return null;
        }

        List<LiveClientListBean.DataBean> datas = null;

        int _All_len = _All.size();
        // This is ceiling division. With pageSize 12, 30 items give 2 + 1 = 3 pages, 24 items give
        // exactly 2, and 0 items give 0, which returns null.
        totalPages = _All_len / pageSize + (_All_len % pageSize == 0 ? 0 : 1);
        if (totalPages == 0) {
            return null;
        }
        // A single page returns the passed list object itself rather than a sublist.
        if (totalPages == 1) {
            currentPage = 1;
            return _All;
        }

        // More than one page means the size exceeds pageSize, so indexes 0 to pageSize − 1 all
        // exist.
        for (int i = 0; i < pageSize; i++) {

            if (datas == null) {
                datas = new ArrayList<>();
            }

            datas.add(_All.get(i));

        }

        currentPage = 1;

        return datas;


    }

    private List<LiveClientListBean.DataBean> loadPage(int pages) {

        if (this.items == null) {
            return null;
        }
        if (this.items.size() == 0) {
            return null;
        }

        int count = this.items.size();
        // Rejects a page whose start, (pages − 1) × pageSize, is past the item count. With 30
        // items and pageSize 12, page 3 gives 36 − 30 = 6 and is kept as items 24 to 29. Page 4
        // gives 18, which is over 12, so it returns null.
        if (pages <= 0 || pages * pageSize - count > pageSize) {
            LogUtil.e("zero", "pages的数字范围出现问题");
            return null;
        }
        List<LiveClientListBean.DataBean> _Result = new ArrayList<>();
        int page_start = (pages - 1) * pageSize, page_end = Math.min(pages * pageSize, count);

        for (int i = page_start; i < page_end; i++) {

            _Result.add(this.items.get(i));

        }

        currentPage = pages;

        return _Result;

    }

    private void setupLoadMore() {

        // With a single page no load-more listener is registered, so every row is already in the
        // adapter.
        if (totalPages <= 1) {
            return;
        }

        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
    }

    private void loadNextPage() {
        int next = currentPage + 1;
        final List<LiveClientListBean.DataBean> _Adapters = loadPage(next);

        // Stops loading once the next page number passes the total. For example, with 3 pages, the
        // call after page 3 asks for page 4 and ends loading.
        if (next > totalPages || _Adapters == null) {
            adapter.loadMoreEnd();
            return;
        }

        adapter.addData(_Adapters);
        adapter.loadMoreComplete();
        currentPage = next;
    }

    /**
     * 重新加载分页数据
     */
    public void reload() {
        // totalPages of 0 means nothing has been paged yet. Otherwise the list is reset to page 1
        // and scrolled to the top.
        if (totalPages == 0 || adapter == null) {
            return;
        }
        final List<LiveClientListBean.DataBean> _Adapters = loadPage(1);
        recyclerView.scrollToPosition(0);
        adapter.loadMoreEnd(false);
        adapter.setNewData(_Adapters);
        currentPage = 1;
    }

    /**
     * @param factory {@link LiveShowFactory}
     * @param cb      {@link PlayerEventListener}
     */
    public void setCallbacks(LiveShowFactory factory, PlayerEventListener cb) {
        //已有对象时不再用null覆盖
        if (factory != null || _Helper == null) {
            _Helper = factory;
        }
        if (cb != null || _cb == null) {
            _cb = cb;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
