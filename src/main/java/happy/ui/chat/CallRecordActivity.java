/*
 * Shows the user's call records as a paged list. requestData fetches the current page through
 * ApiRequests.fetchByType and keeps the Call so onDestroy can cancel it. recordCallback parses the
 * JSON reply with Gson and either shows the records or reports a failure. Tapping a record opens
 * the anchor's detail page, or, for an angel record, asks HallMsgCenter for that user's state to
 * call again.
 */
package happy.ui.chat;

import android.os.Bundle;
import android.view.View;

import com.base.BaseListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.adapter.custom.CallRecordItemAdapter;
import happy.entity.CallRecordListRst;
import happy.entity.UserSimpleInfo;
import happy.room.HallMsgCenter;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.CommonUtils;
import happy.util.LogUtil;
import happy.util.ToastUtils;

import retrofit2.Call;

/**
 * 描述：通话记录界面
 */
public class CallRecordActivity extends BaseListActivity {

    private Call callRequest;

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createItemAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.string_mine_call_record));
    }

    private HttpCallback recordCallback = new HttpCallback() {
        @Override
        public void onFailure(String errorMsg) {
            super.onFailure(errorMsg);
            onLoadFailed();
        }

        @Override
        public void onSuccess(String rst) {
            LogUtil.e("通话记录", rst);
            CallRecordListRst callRecordRst = new Gson().fromJson(rst, CallRecordListRst.class);
            // Only code "1" is success; any other code shows a toast and also goes through
            // onLoadFailed.
            if (callRecordRst.getCode().equals("1")) {
                showData(callRecordRst.getData());
            } else {
                ToastUtils.showToastById(R.string.string_get_call_record_failed);
                onLoadFailed();
            }
        }
    };

    /**
     * Protected so a subclass can supply its own adapter; the declared return type keeps the cast
     * in initData valid.
     */
    protected CallRecordItemAdapter createItemAdapter() {
        return new CallRecordItemAdapter();
    }

    @Override
    protected void requestData() {
        callRequest = ApiRequests.fetchByType(page, recordCallback);
    }

    @Override
    protected void initData() {
        super.initData();
        ((CallRecordItemAdapter) adapter).setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The callback's adapter parameter shadows the field, and the position indexes
                // straight into its data list.
                CallRecordListRst.DataBean dataBean = (CallRecordListRst.DataBean) adapter.getData().get(position);
                //isAngle为true时不去主播的详情页
                if (!dataBean.isAngle()) {
                    // The userid string is passed through emptyToDefault with "0" and parsed by
                    // Integer.valueOf, e.g. "10086" becomes 10086; text that is not an integer
                    // throws NumberFormatException.
                    AnchorDetailActivity.start(CallRecordActivity.this.context, Integer.valueOf(CommonUtils.emptyToDefault(dataBean.getUserid(), "0")));
                } else {
                    // 天使的记录：再次呼叫（先买一分钟，通话中按分钟续费）
                    UserSimpleInfo angel = new UserSimpleInfo();
                    angel.userid = Integer.valueOf(CommonUtils.emptyToDefault(dataBean.getUserid(), "0"));
                    angel.nickname = dataBean.getNickname();
                    angel.headImg = dataBean.getHeadimg();
                    HallMsgCenter.getInstance().queryAnchorState(angel, 1);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list_title;
    }

    @Override
    protected void onDestroy() {
        // Cancels the last request made by requestData before the activity is torn down.
        if (callRequest != null) callRequest.cancel();
        super.onDestroy();
    }

}
