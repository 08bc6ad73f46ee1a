/*
 * A list page for one ranking, built on BaseLiveListView with a RankItemAdapter and no load-more.
 * fetchData requests the ranking URL given to the constructor. The callback parses a RankDateInfo
 * with Gson, turns its entries into typed rows and fills the list, then marks loading finished.
 * Tapping a row opens that user's detail page and closes the current activity.
 * WeekStarRankActivity creates one page per tab and starts it through the refresh view.
 */
package happy.ui.minetab;

import android.view.LayoutInflater;
import android.view.View;

import com.base.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import happy.adapter.custom.RankItemAdapter;
import happy.entity.AnchorRankDataInfo;
import happy.entity.HallRankMultiTypeInfo;
import happy.entity.RankDateInfo;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.anchor.AnchorDetailActivity;
import happy.ui.hometab.itemtab.BaseLiveListView;
import happy.util.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示榜单排行记录的视图
 */

public class RankListFragment extends BaseLiveListView<HallRankMultiTypeInfo, BaseViewHolder> {

    private String rankType;// 排行榜请求地址

    /**
     * The empty view is shown immediately, so the page has a placeholder until the first load
     * fills it.
     */
    public RankListFragment(BaseActivity context, String rankTypeUrl) {
        super(context, LayoutInflater.from(context));
        this.rankType = rankTypeUrl;
        showEmptyView();
        setEmptyState("","",null);
    }

    /**
     * requestData only constructs the adapter; no network request is made here.
     */
    @Override
    public BaseQuickAdapter createAdapter() {
        return requestData();
    }

    public RankItemAdapter requestData() {
        return new RankItemAdapter();
    }


    @Override
    protected void bindLoadMore() {
        // 不需要加载更多
    }


    @Override
    protected void setupRefresh() {
        super.setupRefresh();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail page for the tapped row's user index, then finishes the hosting
                // activity, so going back does not return to the ranking.
                HallRankMultiTypeInfo userInfo = (HallRankMultiTypeInfo) RankListFragment.this.adapter.getData().get(position);
                AnchorRankDataInfo anchorRankDataInfo = userInfo.getData();
                AnchorDetailActivity.start(context, anchorRankDataInfo.getUseridx());
                ((BaseActivity)context).finishPage();
            }
        });
    }

    /**
     * 请求数据
     */
    @Override
    public void fetchData() {
        // The handle is kept in request, and WeekStarRankActivity calls cancelRequest on each page
        // when it is destroyed.
        request = ApiRequests.get(rankType, rankCallback);
    }

    private HttpCallback rankCallback = new HttpCallback() {
        @Override
        public void onFailure(String message) {
            super.onFailure(message);
            onLoadFailed();
        }

        @Override
        public void onSuccess(String result) {
            boolean isContains = EmptyUtils.isNotEmpty(result) && result.contains("");
            if (!isContains) {
                onLoadFailed();
                return;
            }
            Gson gson = new Gson();// 解析数据
            RankDateInfo mRankDateInfo = gson.fromJson(result, RankDateInfo.class);
            if (mRankDateInfo.getCode().equals("")) {
                // 数据信息
                if(pageIndex == 1 && (EmptyUtils.isEmpty(mRankDateInfo) || EmptyUtils.isEmpty(mRankDateInfo.getData()) || EmptyUtils.isEmpty(mRankDateInfo.getData().getDataList()))){
                    onLoadFailed();
                }else{
                    setListData(toRankItems(mRankDateInfo.getData().getDataList()));
                    // Marks loading as ended right after the list is filled, in line with the
                    // empty bindLoadMore.
                    adapter.loadMoreEnd();
                }
            }else{
                onLoadFailed();
            }
        }

    };


    private List<HallRankMultiTypeInfo> toRankItems(List<AnchorRankDataInfo> infoList) {
        List<HallRankMultiTypeInfo> listItem = new ArrayList<>();
        // When on page 1 or when the adapter is empty, entries 0–2 become TYPE_TOP and the rest
        // TYPE_NORMAL. For example, 10 entries give 3 top rows and 7 normal ones. On later pages
        // with existing data, every row is normal.
        for(int i = 0; i < infoList.size(); i++) {
            if(pageIndex != 1 && !EmptyUtils.isEmpty(adapter.getData()))//只有第一页才需要顶部头部
            {
                listItem.add(new HallRankMultiTypeInfo(RankItemAdapter.TYPE_NORMAL, infoList.get(i)));
            }
            else if(i < 3) {
                listItem.add(new HallRankMultiTypeInfo(RankItemAdapter.TYPE_TOP, infoList.get(i)));
            }
            else {
                listItem.add(new HallRankMultiTypeInfo(RankItemAdapter.TYPE_NORMAL, infoList.get(i)));
            }
        }
        return listItem;
    }

}
