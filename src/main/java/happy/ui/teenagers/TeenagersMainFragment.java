/*
 * Lists live items from a paged search request with an empty keyword, and uses the base list
 * fragment's page, showData and onLoadFailed handling.
 */
package happy.ui.teenagers;

import android.view.View;

import com.base.BaseListFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.entity.LiveResult;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.hometab.itemtab.LiveItemAdapter;
import happy.util.ToastUtils;

public class TeenagersMainFragment extends BaseListFragment {

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createAdapter2();
    }

    /**
     * The two numeric arguments go to LiveItemAdapter unchanged, and item clicks do nothing.
     */
    protected LiveItemAdapter createAdapter2() {
        LiveItemAdapter adapter = new LiveItemAdapter(context, 2,
                R.layout.item_hot_living_anchor, 4645);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        return adapter;
    }

    /**
     * Each request uses the inherited page. A failure marks the load failed and shows the server
     * message as a toast.
     */
    @Override
    protected void requestData() {
        ApiRequests.fetchBySearch(page, "", new HttpCallback() {

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                onLoadFailed();
                ToastUtils.showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Gson gson = new Gson();
                LiveResult result = gson.fromJson(json, LiveResult.class);
                // Only a non-null result whose code is the string "1" shows its data; any other
                // reply gives a failed load.
                if (result != null && "1".equals(result.getCode())) {
                    showData(result.getData());
                } else {
                    onLoadFailed();
                }
            }
        });
    }
}
