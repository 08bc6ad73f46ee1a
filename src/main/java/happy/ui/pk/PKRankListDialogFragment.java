/*
 * Rank list sheet titled 排行榜. One request fills the shared list with all entries and the header
 * row with the current user's own rank. It reuses the paged list base, but it sends the same
 * request URL whatever the page, and it ends load-more after each successful response. Its
 * createEmptyView does not build a view, so emptyView stays null and the base class's setEmptyView
 * calls skip it.
 */
package happy.ui.pk;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.entity.DataCenter;
import happy.entity.PKRankList;
import happy.entity.UserDetailBean;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;

public class PKRankListDialogFragment extends BottomListDialogFragment {

    @Override
    protected BaseQuickAdapter createAdapter() {
        return createRankAdapter();
    }

    protected PkRankListAdapter createRankAdapter() {
        return new PkRankListAdapter();
    }

    /**
     * super.getLayoutId is called only so that it sizes the sheet; this fragment's own layout id
     * is returned instead.
     */
    @Override
    public int getLayoutId() {
        super.getLayoutId();
        return R.layout.fm_pk_rank_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("排行榜");
    }

    @Override
    protected void createEmptyView() {
        onNoData();
    }

    /**
     * The failure callback only calls through to the superclass, so a failed request does not
     * reach onLoadFailed.
     */
    @Override
    protected void requestData() {
        ApiRequests.get(LiveApiUrls.participantsListUrl("rank", 1),
                new HttpCallback() {
                    @Override
                    public void onFailure(String t) {
                        super.onFailure(t);
                    }

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        LogUtil.e("请求PK排行榜===>", s);
                        try {
                            PKRankList rList = new Gson().fromJson(s, PKRankList.class);
                            // Code "1" means success. Any other code, or any exception while
                            // parsing or reading the data, goes to createEmptyView instead.
                            if (rList.getCode().equals("1")) {
                                // setData fills the list first, then loadMoreEnd closes paging,
                                // even if the page was full.
                                PKRankListDialogFragment.this.setData(rList.getData().getAllrank());
                                setMyRank(rList.getData().getMyrank());
                                ((PkRankListAdapter) adapter).loadMoreEnd();
                            } else {
                                PKRankListDialogFragment.this.createEmptyView();
                            }
                        } catch (Exception e) {
                            PKRankListDialogFragment.this.createEmptyView();
                        }
                    }
                });
    }

    /**
     * 展示自己的排行榜
     */
    private void setMyRank(PKRankList.DataBean.MyrankBean myRank) {
        // The name, id and head come from the logged-in user, not from myRank. Only the win streak
        // and the rank number come from the response.
        SimpleDraweeView head = (SimpleDraweeView) contentView.findViewById(R.id.pk_friend_head);
        TextView tvRankNumber = (TextView) contentView.findViewById(R.id.tv_rank_number);
        TextView tvWinNum = (TextView) contentView.findViewById(R.id.pk_win_num);
        contentView.findViewById(R.id.item_parent);
        TextView friendName = (TextView) contentView.findViewById(R.id.pk_friend_name);
        TextView friendID = (TextView) contentView.findViewById(R.id.pk_friend_id);

        UserDetailBean curLoginUser = DataCenter.getInstance().getCurLoginUser();
        friendName.setText(curLoginUser.getNickName());
        friendID.setText(curLoginUser.getUserid() + "");

        // The win streak is shown as the count followed by 连胜, so 5 becomes "5连胜  ".
        tvWinNum.setText(myRank.getWnum() + "连胜  ");
        // A rank number of "0" shows 未上榜; any other value is shown as returned.
        if (!myRank.getRankNum().equals("0")) {
            tvRankNumber.setText(myRank.getRankNum());
        } else {
            tvRankNumber.setText("未上榜");
        }
        a_2.b(head, curLoginUser.getHeadImg());
    }

    private void onNoData() {
    }
}
