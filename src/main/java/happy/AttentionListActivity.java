/*
 * Shows a paged list of the users that uid follows, or of uid's fans, chosen by the mineAttention
 * extra that handleIntent reads. requestData sends the page counter kept by the base list class,
 * and listCallback parses the JSON reply and either hands the rows to showData or reports
 * onLoadFailed. Tapping a row opens that user's detail page, and the row's buttons follow,
 * unfollow after a confirm dialog, or pin a followed user. A successful follow change updates the
 * row's bean, redraws the row through refreshItemState and posts an EventBus event, and onDestroy
 * cancels the tracked list and follow calls.
 */
package happy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.base.BaseListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.adapter.custom.AttentionItemAdapter;
import happy.adapter.custom.FollowPageAdapter;
import happy.application.AppStatus;
import happy.entity.AttentionListBean;
import happy.entity.BaseResponseBean;
import happy.entity.MessageEvent;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.ui.anchor.AnchorDetailActivity;
import happy.util.LogUtil;
import happy.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 关注和粉丝列表Activity
 */

public class AttentionListActivity extends BaseListActivity<AttentionListBean.AttentionBean, BaseQuickAdapter> {

    /**
     * Intent extra keys, written by startWithUid and read back by handleIntent.
     */
    private static final String uidExtraKey = "EXTRA_UID";
    private static final String typeExtraKey = "EXTRA_TYPE";

    private int uid;
    private boolean mineAttention;
    private Call listCall;
    private Call actionCall;

    /**
     * Opens the list for the logged-in user. uid stays -1 when there is no user info or its ID is
     * empty, and otherwise the ID text must be numeric for Integer.valueOf.
     */
    public static void start(Context context, boolean mineAttention) {
        int uid = -1;
        if (AppStatus.userInfo != null && !TextUtils.isEmpty(AppStatus.userInfo.GetID())) {
            uid = Integer.valueOf(AppStatus.userInfo.GetID());
        }
        startWithUid(context, uid, mineAttention);
    }

    /**
     * When mineAttention is true the screen lists the users uid follows, and when it is false it
     * lists uid's fans.
     */
    public static void startWithUid(Context context, int uid, boolean mineAttention) {
        Intent starter = new Intent(context, AttentionListActivity.class);
        starter.putExtra(uidExtraKey, uid);
        starter.putExtra(typeExtraKey, mineAttention);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mineAttention is read after super.onCreate, so the title depends on handleIntent having
        // filled it in by then; until that happens the field is false and the fans title would be
        // chosen.
        if (mineAttention) {
            setTitleText(getString(R.string.string_mine_attention));
        } else {
            setTitleText(getString(R.string.string_mine_fans));
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (getIntent() != null) {
            // If the extras are missing, uid falls back to -1 and the screen shows the follow
            // list.
            uid = getIntent().getIntExtra(uidExtraKey, -1);
            mineAttention = getIntent().getBooleanExtra(typeExtraKey, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_list_title;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Follow mode gets FollowPageAdapter and fans mode gets AttentionItemAdapter, and
        // refreshItemState casts along the same split.
        return mineAttention ? new FollowPageAdapter() : new AttentionItemAdapter(mineAttention);
    }

    @Override
    protected void requestData() {
        // The call is kept in listCall so onDestroy can cancel it, and both modes answer through
        // the shared listCallback.
        if (mineAttention) {
            listCall = ApiRequests.getAttentionList(uid, page, listCallback);
        } else {
            listCall = ApiRequests.getFansList(uid, page, listCallback);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The empty-state image and text match the current mode.
        if (mineAttention) {
            showEmptyState(R.drawable.nofollow, getString(R.string.string_list_no_attention));
        } else {
            showEmptyState(R.drawable.nofanc, getString(R.string.fan_no));
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's bean is read by adapter position, and its userid opens the
                // detail page.
                AttentionListBean.AttentionBean item = (AttentionListBean.AttentionBean) adapter.getData().get(position);
                AnchorDetailActivity.start(context, item.getUserid());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final AttentionListBean.AttentionBean item = (AttentionListBean.AttentionBean) adapter.getData().get(position);
                // The two follow buttons read different flags: this icon treats fid > 0 as
                // following, while tv_follow uses isAttention, and createAttentionCallback keeps
                // the two in step. Unfollowing always goes through the confirm dialog, while a
                // follow request is sent at once.
                if (view.getId() == R.id.iv_attentionOrFans) {
                    if (item.getFid() > 0) {
                        showDeleteConfirm(item.getUserid(), position);
                    } else {
                        actionCall = ApiRequests.addAttention(item.getUserid(), createAttentionCallback(position, false));
                    }
                } else if (view.getId() == R.id.tv_follow) {
                    if (item.isAttention()) {
                        showDeleteConfirm(item.getUserid(), position);
                    } else {
                        actionCall = ApiRequests.addAttention(item.getUserid(), createAttentionCallback(position, false));
                    }
                } else if (view.getId() == R.id.tv_top) {
                    // Pinning changes the list order, so page goes back to 1 and the follow list
                    // is reloaded from its first page once the pin request completes. A row whose
                    // isTop is true sends 0 to unpin it, and any other row sends 1 to pin it.
                    page = 1;
                    ApiRequests.setAttentionTop(item.getUserid(), item.getIsTop() ? 0 : 1, new HttpCallback() {
                        @Override
                        public void onComplete() {
                            ApiRequests.getAttentionList(uid, page, listCallback);
                        }
                    });
                }
            }
        });
    }

    private void showDeleteConfirm(final int userId, final int position) {
        // setCancelable(false) means only the two buttons can close this dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.reminder)
                .setIcon(R.drawable.app_icon)
                .setCancelable(false).setMessage(R.string.delete_att)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // destroy true marks the row as unfollowed once the server confirms the
                        // request.
                        actionCall = ApiRequests.cancelAttention(userId, createAttentionCallback(position, true));
                    }
                })

                .setNegativeButton(getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Shared by both list modes and by the reload that follows a pin change.
     */
    private HttpCallback listCallback = new HttpCallback() {
        @Override
        public void onFailure(String s) {
            super.onFailure(s);
            onLoadFailed();
        }

        @Override
        public void onSuccess(String s) {
            LogUtil.e("我的关注列表==>" + s);
            AttentionListBean bean = new Gson().fromJson(s, AttentionListBean.class);
            // Only code "1" counts as success; any other code shows a toast and reports the load
            // as failed to the base list.
            if (bean.getCode().equals("1")) {
                showData((List) bean.getData());
            } else {
                ToastUtils.showToastById(R.string.string_get_attention_list_failed);
                onLoadFailed();
            }
        }
    };

    /**
     * Builds a callback for one request that captures the row position and whether the request was
     * an unfollow (destroy true) or a follow.
     */
    private HttpCallback createAttentionCallback(final int position, final boolean destroy) {
        return new HttpCallback() {
            @Override
            public void onFailure(String s) {
                super.onFailure(s);
            }

            @Override
            public void onSuccess(String s) {
                String code = new Gson().fromJson(s, BaseResponseBean.class).getCode();
                if ("1".equals(code)) {
                    // The row is looked up again by the captured position when the response
                    // arrives.
                    AttentionListBean.AttentionBean item = (AttentionListBean.AttentionBean) adapter.getData().get(position);
                    item.setAttention(!destroy);
                    // Example: following user 1234 sets isAttention true and fid 1234, while
                    // unfollowing sets isAttention false and fid 0, which the fid > 0 test in the
                    // child-click handler reads as not following.
                    item.setFid(destroy ? 0 : item.getUserid());
                    refreshItemState(position, !destroy);
                    // Action id 278 is posted on the default EventBus only after a successful
                    // change, for any subscribers outside this screen.
                    EventBus.getDefault().post(new MessageEvent().setActionId(278));
                }
            }
        };
    }

    private void refreshItemState(int position, boolean isAttention) {
        // A null holder means the row has no bound view right now, so nothing is redrawn; the bean
        // itself was already updated by the caller.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return;
        }

        // Follow mode rebinds the whole row, while fans mode swaps only the follow icon on the
        // AttentionItemAdapter holder.
        if (mineAttention) {
            ((FollowPageAdapter) getRecyclerView().getAdapter()).notifyItemChanged(position);
        } else {
            AttentionItemAdapter.ViewHolder fansHolder = (AttentionItemAdapter.ViewHolder) holder;
            if (isAttention) {
                fansHolder.getAttentionImage().setImageResource(R.drawable.following_followed);
            } else {
                fansHolder.getAttentionImage().setImageResource(R.drawable.following_added);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pending list and follow requests are cancelled before the activity is torn down.
        if (listCall != null) {
            listCall.cancel();
        }
        if (actionCall != null) {
            actionCall.cancel();
        }
        super.onDestroy();
    }
}
