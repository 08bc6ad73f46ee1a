/*
 * PK record sheet that places a summary header above the history list and fills both from one
 * request. The history rows go through the base setData. The header shows the total PK count
 * followed by 次, the win rate, and the total reward. The request URL does not depend on the page
 * counter, so paging rests on setData's check for a short page.
 */
package happy.ui.pk;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.PKRecord;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

/**
 * PK战绩
 */

public class PKRecordFragment extends BottomListDialogFragment {

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createRecordAdapter();
    }

    protected PKRecordAdapter createRecordAdapter() {
        return new PKRecordAdapter(R.layout.item_pk_record);
    }

    /**
     * Inflated in initViews after super.initViews has already started the first request. The
     * response callback reads it later to fill the summary fields.
     */
    View headerView;

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(getString(R.string.my_record));
        headerView = LayoutInflater.from(context).inflate(R.layout.pk_title_record, null);
        ((PKRecordAdapter) adapter).addHeaderView(headerView);
    }

    @Override
    protected void requestData() {
        ApiRequests.get(LiveApiUrls.participantsListUrl("myrecord", 1),
                new HttpCallback() {

                    // Failure only calls createEmptyView, which inflates a new base empty view
                    // without showing it and without going through onLoadFailed.
                    @Override
                    public void onFailure(String t) {
                        createEmptyView();
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            LogUtil.e("请求PK战绩===>", s);
                            PKRecord record = new Gson().fromJson(s, PKRecord.class);
                            // Code "1" means success. The history goes to setData before the
                            // header fields are set; for example, a count of 12 shows as "12次".
                            if (record.getCode().equals("1")) {
                                setData(record.getData().getHisList());
                                ((TextView) headerView.findViewById(R.id.tv_pk_number)).setText(record.getData().getTPkNum() + "次");
                                ((TextView) headerView.findViewById(R.id.tv_pk_rate)).setText(record.getData().getWRate());
                                ((TextView) headerView.findViewById(R.id.tv_crystal_reward)).setText(record.getData().getTReward() + "");
                            } else {
                                createEmptyView();
                            }
                        } catch (Exception e) {
                            LogUtil.e("请求PK战绩异常===>");
                            createEmptyView();
                        }
                    }
                });
    }


}
