/*
 * Shows a ranking list with pull-to-refresh and load-more, plus a bottom bar with the user's own
 * place and a toggle to hide it. requestRankList drives everything: it fetches JSON for the URL
 * built from rankType and a page number, and stores the top-level rank and isHide in fields. It
 * then redraws the bottom bar and either replaces or appends entries in rankInfos, the list handed
 * to HallRankAdapter. rankType comes from onValueChanged and should be set before a refresh, since
 * every list and hide URL is built from it. pageIndex is reset to 1 on a replace and increased
 * before each load-more.
 */
package happy.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshWbpViewHeader;
import com.huanle.live.R;

import happy.adapter.custom.HallRankAdapter;
import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.HallRankInfo;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.AppUtils;
import happy.util.ImageUrlUtil;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.PreferenceHelper;
import happy.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankListFuncView extends FrameLayout implements OnValueChangedListener{
    private static final String TAG = "RankListFuncView";
    OnValueChangedListener tabListener;
    HallRankAdapter rankAdapter;
    private RecyclerView rankRecyclerView;
    private Context context;
    private RelativeLayout bottomBar;
    private TextView myRankText;
    private XRefreshView refreshView;
    private ImageView rankToggleIcon;
    private ImageView closeTipIcon;
    /**
     * Passed to LiveApiUrls for both the list and the hide-toggle URLs; set only through
     * onValueChanged.
     */
    private int rankType;
    private int tabType;
    /**
     * Page last requested; a replace sets it to 1, so the next load-more asks for page 2.
     */
    private int pageIndex;
    /**
     * The user's place from the last response; 0 means unranked, which updateRankText shows as a
     * hint instead of a number.
     */
    private int myRank;
    /**
     * 1 means the user's place is hidden; any other value is treated as shown.
     */
    private int isHide;
    /**
     * Copy of the "showRank" preference, refreshed only by setMainSwitch; requestRankList reads it
     * when deciding whether to drop the user's own entry.
     */
    private boolean showRank;
    /**
     * The same list object is given to HallRankAdapter, and this class clears and appends to it
     * before notifying the adapter, so it is never reassigned.
     */
    private final List<HallRankInfo> rankInfos = new ArrayList<>();
    /**
     * Nothing in this class sets this to true; when true, load-more makes no request.
     */
    private boolean isWeekStar = false;

    public RankListFuncView(@NonNull Context context) {
        super(context);
    }

    public RankListFuncView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * This and the two-argument constructor inflate the layout; the one-argument one leaves the
     * child views null.
     */
    public RankListFuncView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /** The kind of list this view shows (0 anchors, 1 rich users, 2 families): it picks the hint shown when unranked. */
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setSwitchTabListener(OnValueChangedListener listener) {
        this.tabListener = listener;
    }

    /**
     * Forwards the page number to the adapter only once one exists, and stores the kind of list
     * for later URLs.
     */
    @Override
    public void onValueChanged(int pageNo, int rankType) {
        if (rankAdapter != null) {
            rankAdapter.setPageNo(pageNo);
        }
        this.rankType = rankType;
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.include_rank_list, this);
        rankRecyclerView = view.findViewById(R.id.rcy_ranking_list);
        refreshView = view.findViewById(R.id.xrv_rank);
        closeTipIcon = view.findViewById(R.id.iv_colse_tip);
        bottomBar = view.findViewById(R.id.rl_buttom_bar);
        myRankText = view.findViewById(R.id.tv_own_rank);
        rankToggleIcon = view.findViewById(R.id.iv_room_toggle);
        rankRecyclerView = view.findViewById(R.id.rcy_ranking_list);
        refreshView = view.findViewById(R.id.xrv_rank);
        rankRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        setSwitchTabListener(this);
        initRefresh(true);
        // The toggle hides or shows the user's place on the lists; the bar then shows the new state.
        rankToggleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state: 1 asks for 0 and anything else asks for 1. For example,
                // isHide 0 sends hide=1, and on code 1 isHide becomes 1 and the bar shows the
                // hidden text. Any other code leaves the state unchanged.
                final int hide = isHide == 1 ? 0 : 1;
                ApiRequests.get(LiveApiUrls.topListHiddenUrl(rankType, hide), new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            if (new JSONObject(s).optInt("code") == 1) {
                                isHide = hide;
                                setMainSwitch();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Redraws the bar from two switches: the "showRank" preference in "Setting" (true when absent)
     * and isHide. The place is shown only when the preference is true and isHide is not 1. For
     * example, a preference of false with isHide 0 shows the hidden text but leaves isHide at 0.
     */
    public void setMainSwitch() {
        showRank = context.getSharedPreferences("Setting", 0).getBoolean("showRank", true);
        LogUtil.e(TAG, "总开关是否开启" + showRank);
        if (showRank && isHide != 1) {
            // Normalizes any non-1 value to 0.
            isHide = 0;
            myRankText.setText("我当前排名：第" + myRank + "位");
            rankToggleIcon.setImageResource(R.drawable.btn_ranking_on);
        } else {
            myRankText.setText("您隐藏了您的排名");
            rankToggleIcon.setImageResource(R.drawable.btn_ranking_off);
        }
    }

    /**
     * refreshView.setXRefreshViewListener's callback a reloads the first page, and b fetches the
     * next one after a 200 ms delay. When AppUtils.netState is 0, each shows the no-network toast
     * and skips the request.
     */
    private void initRefresh(boolean refreshEnable) {
        XRefreshWbpViewHeader header = new XRefreshWbpViewHeader(context);
        refreshView.setCustomHeaderView(header);
        refreshView.setAutoLoadMore(true);
        refreshView.setXRefreshViewListener(new XRefreshView.a_2() {
            @Override
            public void a(boolean isPullDown) {
                if (AppUtils.netState == 0) {
                    LogUtil.w(TAG, "notNetworking - xRefreshView onRefresh");
                    ToastUtils.showToast(context.getString(R.string.notNetworking));
                    refreshView.h();
                } else {
                    // 271: the list's first page again, as a switch of kind loads it
                    requestRankList(LiveApiUrls.topListUrl(rankType, 1), 271);
                    refreshView.h();
                }
            }

            @Override
            public void b(boolean isSlideToBottom) {
                LogUtil.e(TAG, "监听到下拉刷新");
                if (AppUtils.netState == 0) {
                    LogUtil.w(TAG, "notNetworking - xRefreshView onLoadMore");
                    ToastUtils.showToast(context.getString(R.string.notNetworking));
                    refreshView.i();
                } else {
                    refreshView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isWeekStar) {
                                LogUtil.e(TAG, "开始下拉刷新普调排行榜");
                                // Increased before the request, so with pageIndex 1 this asks for
                                // page 2.
                                pageIndex++;
                                // 272: append the next page
                                requestRankList(LiveApiUrls.topListUrl(rankType, pageIndex), 272);
                            } else {
                                refreshView.i();
                                LogUtil.w(TAG, "周星无需拉刷新");
                            }
                        }
                    }, 200);
                }
            }
        });
        // Closing the tip stores the current time under a key tied to AppStatus.selfIdx.
        // requestRankList checks it with DateUtils.isToday, so the bar stays hidden on later
        // responses for the rest of that day.
        closeTipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(context.getString(R.string.today_no_hint));
                bottomBar.setVisibility(GONE);
                PreferenceHelper
                        .putLong4(context, "close_rank_time" + AppStatus.selfIdx, System.currentTimeMillis());
            }
        });
    }

    /**
     * 设置适配器
     *
     * @param adapter 适配器
     */
    public void setAdapter(HallRankAdapter adapter) {
        // Makes the list visible in case the layout starts it hidden.
        rankRecyclerView.setVisibility(VISIBLE);
        this.rankAdapter = adapter;
        rankRecyclerView.setAdapter(adapter);
    }

    public void notifyAdapterChanged() {
        if (rankAdapter != null) {
            rankAdapter.notifyDataSetChanged();
        }
    }

    public void finishRefresh() {
        refreshView.setLoadComplete(false);
        refreshView.e();
    }

    /**
     * update_type is the tab type here. With an unranked user (userRank 0), types 0, 1 and 2 show
     * the bar with a hint for that tab. Type 3 hides the bar and sets null text, and other types
     * hide it with empty text. With a rank, the isHide parameter rather than the field picks the
     * text and icon; for example, userRank 5 with isHide 0 shows place 5 with the on icon.
     */
    public void updateRankText(int userRank, int update_type, int isHide) {
        String content = null;
        if (userRank == 0) {
            switch (update_type) {
                case 0:
                    bottomBar.setVisibility(VISIBLE);
                    content = "开播收到亲密度就可以上榜";
                    break;
                case 1:
                    bottomBar.setVisibility(VISIBLE);
                    content = "还不赶紧找个妹子聊聊";
                    break;
                case 2:
                    bottomBar.setVisibility(VISIBLE);
                    content = "你的家族尚未上榜";
                    break;
                case 3:
                    bottomBar.setVisibility(GONE);
                    break;
                default:
                    bottomBar.setVisibility(GONE);
                    content = "";
                    break;
            }
        } else {
            rankToggleIcon.setVisibility(VISIBLE);
            bottomBar.setVisibility(VISIBLE);
            if (isHide == 1) {
                content = "您隐藏了您的排名";
                rankToggleIcon.setImageResource(R.drawable.btn_ranking_off);
            } else {
                content = "我当前排名：第" + userRank + "位";
                rankToggleIcon.setImageResource(R.drawable.btn_ranking_on);
            }
        }
        myRankText.setText(content);
    }

    public void hideBottomBar() {
        // INVISIBLE keeps the bar's space in the layout, unlike the GONE used elsewhere.
        bottomBar.setVisibility(INVISIBLE);
    }

    /**
     * @param pageType 271 replaces the list, 272 appends to it
     */
    public void requestRankList(String requestUrl, int pageType) {
         // Only a response with code 1 is handled. A missing "data" object or "DataList" array
         // throws JSONException, which is caught and logged, so the list stays unchanged.
         ApiRequests.get(requestUrl, new HttpCallback() {
             @Override
             public void onResponse(String resp) {
                 super.onResponse(resp);
                 LogUtil.e(TAG, "排行榜数据===》" + resp);
                 try {
                     JSONObject jsonObject = new JSONObject(resp);
                     if (jsonObject.getInt("code") == 1) {
                         JSONObject dataObject = jsonObject.getJSONObject("data");
                         // rank and isHide come from the top level, not from "data"; if either is
                         // absent, the value from an earlier response is kept.
                         if (jsonObject.has("rank")) {
                             myRank = Integer.parseInt(jsonObject.getString("rank"));
                             LogUtil.e("我的排名=========>" + myRank);
                         }
                         if (jsonObject.has("isHide")) {
                             isHide = jsonObject.getInt("isHide");
                             LogUtil.e("是否隐藏=========>" + isHide);
                         }
                         updateRankText(myRank, tabType, isHide);
                         // This must come after updateRankText, which may make the bar visible
                         // again. The default 1 is not today, so the bar stays up until the tip
                         // has been closed.
                         boolean isClose = DateUtils.isToday(PreferenceHelper
                                 .getLong5(context, "close_rank_time" + AppStatus.selfIdx, 1));
                         if (isClose) {
                             hideBottomBar();
                             LogUtil.e("当天点击过叉叉或者时间五分钟");
                         }

                         JSONArray jsonArray = dataObject.getJSONArray("DataList");
                         if (jsonArray.length() > 0) {
                             /** 加入排行榜信息到内存 **/
                             List<HallRankInfo> newInfos = new ArrayList<>();
                             for (int i = 0; i < jsonArray.length(); i++) {
                                 JSONObject object = jsonArray.getJSONObject(i);
                                 HallRankInfo rankInfo = new HallRankInfo(object);
                                 // An entry is kept when the user's place is shown, or when it is
                                 // someone else's. So the user's own row is dropped only when the
                                 // preference is off or isHide is 1. For example, with isHide 1
                                 // and a login user id of 100, the entry with useridx 100 is
                                 // skipped.
                                 if (showRank && isHide != 1
                                         || rankInfo.getUseridx() != DataCenter
                                         .getInstance().getCurLoginUser().getUserid()) {
                                     newInfos.add(rankInfo);
                                 } else {
                                     LogUtil.e(TAG, "把自己删掉");
                                 }
                             }
                             if (pageType == 271) {
                                 pageIndex = 1;
                                 if (rankInfos.size() > 0) {
                                     /** 排行榜数据 **/
                                     rankInfos.clear();
                                 }
                                 rankInfos.addAll(newInfos);
                                 // Three cases: no adapter yet, so create and attach one; an
                                 // adapter of another type sits on the list, so reattach this one;
                                 // otherwise just refresh the rows in place.
                                 if (rankAdapter == null) {
                                     rankAdapter = new HallRankAdapter(rankInfos, context);
                                     setAdapter(rankAdapter);
                                 } else if (!(rankRecyclerView.getAdapter() instanceof HallRankAdapter)) {
                                     LogUtil.e(TAG, "重新设置 rankListAdapter");
                                     setAdapter(rankAdapter);
                                 } else {
                                     notifyAdapterChanged();
                                 }
                                 newInfos.clear();
                             } else if (pageType == 272) {
                                 // 第一次加载的时候更新
                                 if (rankAdapter == null) {
                                     rankInfos.addAll(newInfos); //初始化时加入数据
                                     rankAdapter = new HallRankAdapter(rankInfos, context);
                                     setAdapter(rankAdapter);
                                 } else {
                                     int newSize = newInfos.size();
                                     if (newSize > 0) {
                                         int startIndex = rankInfos.size();
                                         rankInfos.addAll(newInfos);
                                         int finalSize = rankInfos.size();
                                         newInfos.clear();
                                         // The drop in size across ImageUrlUtil.filter is taken as
                                         // the number of new rows that did not survive. For
                                         // example, 20 old rows plus 10 new give 30; if 28 remain,
                                         // oldNum is 2 and rows 20 to 27 are reported as inserted.
                                         ImageUrlUtil.filter(rankInfos);
                                         int oldNum = finalSize - rankInfos.size();
                                         rankAdapter.notifyItemRangeInserted(startIndex, newSize - oldNum);
                                         refreshView.i();
                                     }
                                 }
                             }

                             // Set again on every non-empty response; the position indexes
                             // rankInfos, the list the adapter was built on.
                             rankAdapter.setOnItemClickListener(new HallRankAdapter.OnItemClickListener() {
                                 @Override
                                 public void onItemClick(View view, int position) {
                                     int useridx = rankInfos.get(position).getUseridx();
                                     AnchorDetailActivity.start(context, useridx);
                                 }
                             });
                         } else {
                             LogUtil.e(TAG, "data长度0 没有更多的数据");
                             // An empty page leaves the list unchanged and ends the load more.
                             ToastUtils.showToast(context.getString(R.string.rank_no_data));
                             refreshView.i();
                         }
                     }
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }
         });
    }

}
