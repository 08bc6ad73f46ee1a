/*
 * A bottom dialog that lists the guards of the current peer, fetched from the server when the
 * views are set up. On a successful response, the first entry of page 1 is removed from the list
 * and shown in a separate header with PK, level and sex. The remaining entries go to a lazily
 * created GuardAdapter. The "become guard" button and each PK action pass through canBuyGuard and
 * then close this dialog before opening the buy or PK dialog. An empty, failed or non-"1" response
 * shows an empty placeholder on page 1 and ends load-more.
 */
package happy.ui.guard;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.base.dialog.BaseDialogFragment;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.a.a_2;
import com.google.gson.Gson;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.adapter.custom.GuardAdapter;
import happy.adapter.recyclerview.VerticalSpaceDecoration;
import happy.entity.AVConfig;
import happy.entity.GuardBean;
import happy.net.ApiRequests;
import happy.net.HttpCallback;
import happy.util.DensityUtil;
import happy.util.EmptyUtils;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.ToastUtils;
import happy.view.combinationView.ArchorLevelView;

import java.util.List;

/**
 * 类描述：守护列表对话框
 */

public class GuardListBottomDialogFragment extends BaseDialogFragment implements GuardAdapter.GuardPkListener {

    @BindView(R.id.guard_first_name)
    TextView guardFirstName;
    @BindView(R.id.guard_first_sex)
    ImageView guardFirstSex;
    @BindView(R.id.guard_first_level)
    ArchorLevelView guardFirstLevel;
    @BindView(R.id.guard_first)
    LinearLayout guardFirst;
    @BindView(R.id.guard_first_idx)
    TextView guardFirstIdx;
    @BindView(R.id.guard_first_time)
    TextView guardFirstTime;
    @BindView(R.id.guard_pk)
    ImageView guardPk;
    @BindView(R.id.guard_line)
    View guardLine;
    @BindView(R.id.guard_line1)
    View guardLine1;
    @BindView(R.id.guard_become)
    ImageView guardBecome;
    @BindView(R.id.guard_list)
    RecyclerView guardList;
    @BindView(R.id.guard_list_container)
    RelativeLayout guardListContainer;
    @BindView(R.id.guard_list_head)
    SimpleDraweeView guardListHead;
    @BindView(R.id.guard_list_first)
    FrameLayout guardListFirst;
    @BindView(R.id.guard_first_level_iv)
    ImageView guardFirstLevelIv;

    private GuardAdapter guardAdapter;

    /**
     * Decides whether a response fills the header and replaces the list (page 1) or is appended.
     */
    private int page = 1;

    @Override
    protected
    @NonNull
    void initViews(View view) {

        //获取守护列表
        loadGuardList();


        guardBecome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canBuyGuard()) {
                    // This dialog is closed before the buy dialog is shown in the same fragment
                    // manager.
                    dismiss();
                    new BecomeGuardBottomDialogFragment().showInManager(getFragmentManager());
                }
            }
        });

        // A tap on the root view closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dismiss();
            }
        });
    }

    /**
     * The anchor can never buy. The hidden-state check applies only when the host is a
     * LiveShowActivity, so another host skips it.
     */
    private boolean canBuyGuard() {
        if (AVConfig.isAnchor) {
            ToastUtils.showToast("不能自己开守护哟");
            return false;
        }
        if (context instanceof LiveShowActivity) {
            if (AVConfig.isSecret) {
                ToastUtils.showToast("隐身状态下不能成为守护哟");
                return false;
            }
        }
        return true;
    }

    private void loadGuardList() {
        ApiRequests.getByUrl(tag, LiveApiUrls.guardListUrl(AVConfig.peerid), new HttpCallback() {

            @Override
            public void onFailure(String e) {
                super.onFailure(e);
                // Before any success the adapter does not exist yet, so a failure at that point
                // shows only the toast.
                showEmptyView();
                ToastUtils.showToast(e);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.log("守护返回：" + result);
                // The adapter is created before parsing so that showEmptyView and
                // updateLoadMoreState below have one to work on.
                initAdapter();
                GuardBean guardBean = new Gson().fromJson(result, GuardBean.class);
                // The response counts as empty when it is null, its code is not "1", or its data
                // list is empty.
                if (EmptyUtils.isNull(guardBean)
                        || !"1".equals(guardBean.code)
                        || EmptyUtils.isEmpty(guardBean.data)) {
                    showEmptyView();
                    // A null or empty list here always leads to loadMoreEnd.
                    updateLoadMoreState(guardBean == null ? null : guardBean.data);
                } else {
                    if (page == 1) {
                        List<GuardBean.VGuardBean> vGuardBeanList = guardBean.data;
                        // remove(0) changes guardBean.data itself. For example, 6 entries put 1 in
                        // the header and 5 in the adapter; a single entry leaves the adapter an
                        // empty list.
                        showFirstGuard(vGuardBeanList.remove(0));
                        guardAdapter.setNewData(guardBean.data);
                    } else {
                        guardAdapter.addData(guardBean.data);
                    }

                    // On page 1 the size is counted after the header entry is removed: 5 returned
                    // entries leave 4, so load-more ends.
                    updateLoadMoreState(guardBean.data);
                }
            }
        });
    }

    private void showFirstGuard(final GuardBean.VGuardBean guardBean) {
        if (guardBean == null) {
            return;
        }
        guardFirstName.setText(guardBean.myname);
        a_2.a(guardListHead, guardBean.photo_web);
        guardFirstIdx.setText("IDX: " + guardBean.idx);
        guardFirstTime.setText(String.format("剩余时间: %d天", guardBean.Endday));

        guardFirstLevel.setLevel(guardBean.mob_level, guardBean.level);

        // The level icon is looked up by name. For example, GuardType 2 gives drawable
        // guard_level2; an unknown name yields resource id 0.
        guardFirstLevelIv.setImageResource(
                context.getResources().getIdentifier("guard_level" + guardBean.GuardType, "drawable", "com.huanle.live"));

        // The header's PK button follows the same gated path as PK clicks from the list rows.
        guardPk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPkDialog(guardBean);
            }
        });
        // A userSex of 1 shows the male icon, and any other value shows the female one.
        if (guardBean.userSex == 1) {
            guardFirstSex.setImageResource(R.drawable.icon_male);
        } else {
            guardFirstSex.setImageResource(R.drawable.icon_female);
        }
    }

    private void showEmptyView() {
        if (guardAdapter == null) {
            return;
        }
        // The placeholder applies only to the first page; on later pages the rows already loaded
        // stay as they are.
        if (page == 1) {
            guardLine.setVisibility(View.GONE);
            guardLine1.setVisibility(View.GONE);

            // Inflated without a parent; the adapter then hosts it as its empty view.
            View view = LayoutInflater.from(context).inflate(R.layout.include_empty_view, null);
            view.setBackgroundColor(Color.WHITE);

            ImageView emptyImage = (ImageView) view.findViewById(R.id.iv_empty);
            emptyImage.setImageResource(R.drawable.empty_guard);
            emptyImage.setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_empty).setVisibility(View.GONE);
            guardAdapter.setEmptyView(view);

            guardPk.setVisibility(View.GONE);
            guardFirstLevel.setVisibility(View.GONE);

        }
    }

    private void updateLoadMoreState(List<GuardBean.VGuardBean> dataBean) {
        if (guardAdapter == null) {
            return;
        }
        // Fewer than 5 entries is taken as the last page, and 5 or more allows another load.
        if (EmptyUtils.isEmpty(dataBean) || dataBean.size() < 5) {
            guardAdapter.loadMoreEnd();
        } else {
            guardAdapter.loadMoreComplete();
        }
    }

    private void initAdapter() {
        // Runs only once, so repeated successful responses reuse the same adapter and decoration.
        if (guardAdapter == null) {
            guardAdapter = new GuardAdapter();
            guardList.setLayoutManager(new LinearLayoutManager(context));
            guardList.setItemAnimator(null);
            // Rows are separated by 0.5dp converted to pixels.
            guardList.addItemDecoration(new VerticalSpaceDecoration(DensityUtil.dpToPx(context, 0.5f)));
            guardList.setAdapter(guardAdapter);

            guardAdapter.setPkListener(this);

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gurad_list;
    }

    @Override
    public void onPkClick(GuardBean.VGuardBean guardBean) {
        openPkDialog(guardBean);
    }

    private void openPkDialog(GuardBean.VGuardBean guardBean) {
        if (!canBuyGuard()) {
            return;
        }
        // Closed before the PK dialog opens; that dialog's back button reopens a fresh list
        // dialog.
        dismiss();
        PkGuardBottomDialogFragment.newInstance(guardBean).showInManager(getFragmentManager());
    }
}
