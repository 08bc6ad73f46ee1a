/*
 * Fills the bottom list dialog with the user's friends, fetched page by page from the participants
 * endpoint, under a header with random PK and the rule, record and rank dialogs. A friend's child
 * click and the random button both go through startPk, which reports the choice to the sheet
 * listener and closes the dialog. The base class holds the adapter, page, listener and loading
 * states; this class supplies the adapter, the header and the request.
 */
package happy.ui.pk;

import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huanle.live.R;

import happy.entity.PKList;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.LiveApiUrls;

import java.util.List;

import org.json.JSONObject;

/**
 * PK入口：随机PK、邀请好友PK，及PK规则、战绩、排行榜。
 * 发起PK经 SheetListener.onSheetEvent(对方idx, 房间号, 对方昵称, 对方头像, 是否随机) 交给直播间
 */
public class PkEntranceFragment extends BottomListDialogFragment implements View.OnClickListener {

    /**
     * Stores the listener in the base class, where initViews and startPk read it.
     */
    public void setSheetListener(SheetListener listener) {
        setListener(listener);
    }

    /**
     * Dismisses only while shown, so calling it on a closed sheet does nothing.
     */
    public void dismissSheet() {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        final PKFriendAdapter friendAdapter = new PKFriendAdapter(R.layout.item_pk_friend);
        friendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A friend invite is not random and uses the friend's fuidx as the peer id.
                PKList.DataBean friend = (PKList.DataBean) adapter.getData().get(position);
                startPk(String.valueOf(friend.getFuidx()), friend.getName(), friend.getHeadimg(), false);
            }
        });
        return friendAdapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("PK");
        View header = LayoutInflater.from(context).inflate(R.layout.pk_entrance_header, null);
        header.findViewById(R.id.tv_pk_random).setOnClickListener(this);
        header.findViewById(R.id.tv_pk_rule).setOnClickListener(this);
        header.findViewById(R.id.tv_pk_record).setOnClickListener(this);
        header.findViewById(R.id.tv_pk_rank).setOnClickListener(this);
        // Keeps the header visible beside the empty view when the friend list has no rows.
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(header);
        // The listener is told only after the header and its click listeners exist.
        if (listener != null) {
            listener.onSheetShown();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pk_random:
                // Random PK has no chosen peer, so it sends id "0" with an empty name and head.
                startPk("0", "", "", true);
                break;
            case R.id.tv_pk_rule:
                new PKRuleFragment().show(getFragmentManager(), PKRuleFragment.class.getSimpleName());
                break;
            case R.id.tv_pk_record:
                new PKRecordFragment().show(getFragmentManager(), PKRecordFragment.class.getSimpleName());
                break;
            case R.id.tv_pk_rank:
                new PKRankListDialogFragment().show(getFragmentManager(), PKRankListDialogFragment.class.getSimpleName());
                break;
        }
    }

    private void startPk(String peerId, String name, String head, boolean random) {
        if (listener != null) {
            // The room number is always empty from this sheet, and a null name or head becomes "";
            // the dialog closes even when no listener is set.
            listener.onSheetEvent(peerId, "", name == null ? "" : name, head == null ? "" : head, random);
        }
        dismiss();
    }

    @Override
    protected void requestData() {
        ApiRequests.get(LiveApiUrls.participantsListUrl("friend", page), new HttpCallback() {
            @Override
            public void onFailure(String t) {
                onLoadFailed();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jo = new JSONObject(s);
                    // Only code "1" counts as success; any other code, or a JSON or Gson
                    // exception, ends in onLoadFailed.
                    if ("1".equals(jo.optString("code"))) {
                        List<PKList.DataBean> list = new Gson().fromJson(jo.optString("data"),
                                new TypeToken<List<PKList.DataBean>>() {
                                }.getType());
                        setData(list);
                    } else {
                        onLoadFailed();
                    }
                } catch (Exception e) {
                    onLoadFailed();
                }
            }
        });
    }
}
