/*
 * Searches users by keyword and shows matches in a vertical list, or a no-data panel when nothing
 * matches. The view and adapter are set up once in onViewCreated; search can then be called any
 * number of times, and each call replaces the adapter's data. Tapping a result hides the keyboard
 * and opens that user's anchor detail page.
 */
package happy.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.BaseFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.adapter.custom.SearchAnchorListAdapter;
import happy.adapter.recyclerview.VerticalSpaceDecoration;
import happy.entity.SearchRst;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.CommonUtils;
import happy.util.DensityUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.util.ViewUtils;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {

    private RecyclerView resultRecycler;
    private RelativeLayout noDataLayout;

    /**
     * Captured in onAttach and used for the layout manager.
     */
    private Context attachedContext;
    private SearchAnchorListAdapter resultAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.attachedContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        resultRecycler = view.findViewById(R.id.recycler_view);
        noDataLayout = view.findViewById(R.id.nodata_search);
        // The adapter is created with the view, so search must not run before onViewCreated or the
        // views and adapter are still null.
        resultAdapter = new SearchAnchorListAdapter();
        resultRecycler.setLayoutManager(new LinearLayoutManager(attachedContext));
        resultRecycler.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dipToPx(context, 1.0f)));
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //收起键盘
                ViewUtils.hideKeyboard(view);
                SearchRst.DataBean data = (SearchRst.DataBean) adapter.getData().get(position);
                // The id passes through CommonUtils.emptyToDefault with "0" as the default, then
                // Integer.valueOf; a non-numeric id throws NumberFormatException.
                AnchorDetailActivity.start(context, Integer.valueOf(CommonUtils.emptyToDefault(data.getUserid(), "0")));
            }
        });
    }

    /**
     * Results count only when the code is "1" and the list is non-empty; otherwise the no-data
     * panel is shown.
     */
    public void search(String keyword) {
        String url = LiveApiUrls.searchUserUrl(keyword);
        ApiRequests.get(url, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);

                try {
                    LogUtil.debug("搜索信息===>" + s);
                    final SearchRst rst = new Gson().fromJson(s, SearchRst.class);
                    // Gson fills List-typed fields with an ArrayList by default, which is what
                    // lets this cast succeed.
                    ArrayList<SearchRst.DataBean> list = (ArrayList<SearchRst.DataBean>) rst.getData();
                    if (rst.getCode().equals("1") && list != null && list.size() > 0) {
                        showResults(list);
                    } else {
                        showNoData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNetworkError() {
                super.onNetworkError();
                ToastUtils.showToastById(R.string.check_your_network);
            }
        });
    }

    /**
     * Each panel hides the other, so exactly one of the list and the no-data layout is visible
     * after any search.
     */
    private void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        resultRecycler.setVisibility(View.GONE);
    }

    private void showResults(ArrayList<SearchRst.DataBean> data) {
        Log.e("===", getActivity() + " activity");
        noDataLayout.setVisibility(View.GONE);
        resultRecycler.setVisibility(View.VISIBLE);
        resultAdapter.setNewData(data);
    }
}
