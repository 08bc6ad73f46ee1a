/*
 * A quick recharge dialog showing the logged-in user's crystal balance and a three-column grid of
 * recharge options taken from the first pay type of the server's pay config. initViews wires the
 * views and starts PayConfigTask. onPayTypesLoaded fills the shared options list, preselects the
 * first option and stores payType. The pay button sends the selected option with payType to
 * PayOrderTask, and its result callback asks the server for the current coins and then redraws the
 * balance. Selection lives in each option's isClick flag.
 */
package happy.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.dialog.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huanle.live.R;

import happy.adapter.recyclerview.QuickRechargeAdapter;
import happy.application.AppStatus;
import happy.entity.DataCenter;
import happy.entity.PayTypeEntity;
import happy.entity.UserPayInfor;
import happy.net.ApiRequests;
import happy.task.PayConfigTask;
import happy.task.PayOrderTask;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物面板的快速充值：余额与首个支付方式的充值档位（参数 masterid/anchorid/roomid）。
 * 支付：服务器下单后交给支付 SDK，结束后通过 PayBack 从服务器刷新余额。
 */
public class QuickRechargeDialogFragment extends BaseDialogFragment implements PayConfigTask.PayConfigCallback {

    /**
     * The adapter is handed this same list, so adding to it and notifying is enough to redraw the
     * grid.
     */
    private final List<UserPayInfor> options = new ArrayList<>();
    private QuickRechargeAdapter optionAdapter;
    private TextView balanceText;
    /**
     * Taken from the first loaded pay type; stays 0 until onPayTypesLoaded runs.
     */
    private int payType;

    public static QuickRechargeDialogFragment newInstance(Bundle args) {
        QuickRechargeDialogFragment fragment = new QuickRechargeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_quick_recharge;
    }

    @Override
    protected void initViews(View view) {
        balanceText = view.findViewById(R.id.tv_balance);
        showBalance();
        RecyclerView optionList = view.findViewById(R.id.rv_options);
        optionList.setLayoutManager(new GridLayoutManager(context, 3));
        optionAdapter = new QuickRechargeAdapter(options, QuickRechargeAdapter.SMALL_WIDTH_TYPE);
        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Keeps a single selection: tapping position 2 of 5 sets isClick only on index 2
                // and clears the rest.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).isClick = i == position;
                }
                adapter.notifyDataSetChanged();
            }
        });
        optionList.setAdapter(optionAdapter);
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // Options arrive asynchronously through onPayTypesLoaded; until then the grid is empty and
        // pay() places no order.
        new PayConfigTask(this).execute(LiveApiUrls.payConfigUrl());
    }

    private void showBalance() {
        balanceText.setText(String.valueOf(DataCenter.getInstance().getCurLoginUser().getCrystal()));
    }

    private void pay() {
        // If several options were flagged, the last flagged one wins; the click handler normally
        // leaves only one.
        UserPayInfor chosen = null;
        for (UserPayInfor option : options) {
            if (option.isClick) {
                chosen = option;
            }
        }
        // Without a selection, or once the fragment has no activity, no order is placed.
        if (chosen == null || getActivity() == null) {
            return;
        }
        new PayOrderTask(getActivity(), payType, chosen, new PayOrderTask.PayResultCallback() {
            @Override
            public void onPayResult(boolean paid) {
                // Both outcomes show a toast and then request the current coins from the server
                // before redrawing the balance.
                ToastUtils.showToast(AppStatus.instance.getString(paid ? R.string.pay_success : R.string.pay_unpaid));
                ApiRequests.updateCoins(AppStatus.userInfo.GetID(), AppStatus.userInfo.GetUserName(), AppStatus.userInfo.GetPassword(),
                        new Runnable() {
                            @Override
                            public void run() {
                                // The refresh can finish after the dialog is gone; isAdded keeps
                                // it from touching views of a detached fragment.
                                if (isAdded()) {
                                    showBalance();
                                }
                            }
                        });
            }
        }).start();
    }

    /**
     * Loading progress and failure are ignored; the grid stays as it is.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onPayTypesLoaded(List<PayTypeEntity> types) {
        // optionAdapter is null before initViews, so a result arriving earlier is dropped.
        if (types == null || types.isEmpty() || optionAdapter == null) {
            return;
        }
        payType = types.get(0).getmPayType();
        // The first pay type's options come as a JSON string parsed into UserPayInfor objects; a
        // null parse result adds nothing.
        List<UserPayInfor> list = new Gson().fromJson(types.get(0).getmOpts(), new TypeToken<List<UserPayInfor>>() {
        }.getType());
        if (list != null) {
            // Appended to whatever the list already holds, without clearing it.
            options.addAll(list);
        }
        // Preselects the first option so paying works without a tap.
        if (!options.isEmpty()) {
            options.get(0).isClick = true;
        }
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Other config entries are not used by this dialog.
     */
    @Override
    public void onConfigsLoaded(List<HashMap<String, String>> configs) {
    }
}
