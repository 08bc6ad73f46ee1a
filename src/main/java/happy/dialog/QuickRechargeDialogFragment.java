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
import happy.entity.DataCenter;
import happy.entity.PayTypeEntity;
import happy.entity.UserPayInfor;
import happy.task.PayConfigTask;
import happy.util.LiveApiUrls;
import happy.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物面板的快速充值：余额与首个支付方式的充值档位（参数 masterid/anchorid/roomid）。
 * 未接入支付服务，支付一律未完成。
 */
public class QuickRechargeDialogFragment extends BaseDialogFragment implements PayConfigTask.PayConfigCallback {

    private final List<UserPayInfor> options = new ArrayList<>();
    private QuickRechargeAdapter optionAdapter;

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
        ((TextView) view.findViewById(R.id.tv_balance)).setText(String.valueOf(DataCenter.getInstance().getCurLoginUser().getCrystal()));
        RecyclerView optionList = view.findViewById(R.id.rv_options);
        optionList.setLayoutManager(new GridLayoutManager(context, 3));
        optionAdapter = new QuickRechargeAdapter(options, QuickRechargeAdapter.SMALL_WIDTH_TYPE);
        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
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
                // 没有可用的支付服务：订单不会被支付
                ToastUtils.showToast(getString(R.string.pay_unpaid));
            }
        });
        new PayConfigTask(this).execute(LiveApiUrls.payConfigUrl());
    }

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
        if (types == null || types.isEmpty() || optionAdapter == null) {
            return;
        }
        List<UserPayInfor> list = new Gson().fromJson(types.get(0).getmOpts(), new TypeToken<List<UserPayInfor>>() {
        }.getType());
        if (list != null) {
            options.addAll(list);
        }
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigsLoaded(List<HashMap<String, String>> configs) {
    }
}
