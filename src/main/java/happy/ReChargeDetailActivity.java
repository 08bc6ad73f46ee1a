/*
 * Recharge page: it shows the logged-in user's crystal balance, adds one radio button for each pay
 * type once PayConfigTask reports them, and fills a three-column grid with the amount options of
 * the checked type, parsed from that type's JSON. The options list is shared state. Selection is
 * the isClick flag on its entries: showOptions and the grid click listener set it, and pay reads
 * it. Paying hands the chosen option and the checked type to PayOrderTask. Its result, and every
 * onResume, calls refreshBalance, which asks the server for coins and then redraws the balance.
 */
package happy;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.base.BaseTitleActivity;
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
 * 我的财富 / 充值：余额、支付方式与充值档位（来自支付配置）。支付：服务器下单后交给支付 SDK，
 * 结束后（及每次回到本页）通过 PayBack 从服务器刷新余额。
 */
public class ReChargeDetailActivity extends BaseTitleActivity implements PayConfigTask.PayConfigCallback {

    private TextView balanceText;
    private RadioGroup payTypeGroup;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter always sees the current options.
     */
    private final List<UserPayInfor> options = new ArrayList<>();
    private QuickRechargeAdapter optionAdapter;
    /**
     * Null until onPayTypesLoaded; index i holds the type whose radio button has id i + 1.
     */
    private List<PayTypeEntity> payTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        setTitleText(getString(R.string.recharge_title));
        balanceText = findViewById(R.id.tv_balance);
        payTypeGroup = findViewById(R.id.rg_pay_type);
        RecyclerView optionList = findViewById(R.id.rv_options);
        optionList.setLayoutManager(new GridLayoutManager(this, 3));
        optionAdapter = new QuickRechargeAdapter(options, QuickRechargeAdapter.SMALL_WIDTH_TYPE);
        optionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps a single selection by setting the flag on the tapped entry only, e.g.
                // tapping position 2 of 4 leaves false, false, true, false.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).isClick = i == position;
                }
                adapter.notifyDataSetChanged();
            }
        });
        optionList.setAdapter(optionAdapter);
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids are list index + 1, as set in onPayTypesLoaded, so id 1 maps back to
                // payTypes.get(0).
                showOptions(payTypes.get(checkedId - 1));
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // Pay types arrive later through onPayTypesLoaded; until then the grid is empty and pay
        // returns early.
        new PayConfigTask(this).execute(LiveApiUrls.payConfigUrl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the balance held locally at once; refreshBalance redraws it when the server
        // answers.
        showBalance();
        refreshBalance();
    }

    private void refreshBalance() {
        ApiRequests.updateCoins(AppStatus.userInfo.GetID(), AppStatus.userInfo.GetUserName(), AppStatus.userInfo.GetPassword(),
                new Runnable() {
                    @Override
                    public void run() {
                        // The answer may come after the page has started closing; the redraw is
                        // skipped then.
                        if (!isFinishing()) {
                            showBalance();
                        }
                    }
                });
    }

    private void pay() {
        UserPayInfor chosen = null;
        // Takes the last entry with isClick set; the selection code keeps at most one set.
        for (UserPayInfor option : options) {
            if (option.isClick) {
                chosen = option;
            }
        }
        // Nothing can be paid before the types and their options have loaded.
        if (chosen == null || payTypes == null) {
            return;
        }
        // Same id-to-index mapping as the radio listener: checked id 2 reads payTypes.get(1).
        int payType = payTypes.get(payTypeGroup.getCheckedRadioButtonId() - 1).getmPayType();
        new PayOrderTask(this, payType, chosen, new PayOrderTask.PayResultCallback() {
            @Override
            public void onPayResult(boolean paid) {
                // The balance is refreshed after either outcome, paid or not.
                ToastUtils.showToast(getString(paid ? R.string.pay_success : R.string.pay_unpaid));
                refreshBalance();
            }
        }).start();
    }

    private void showBalance() {
        // Reads the crystal count from DataCenter's current login user, not from a field of this
        // page.
        balanceText.setText(String.valueOf(DataCenter.getInstance().getCurLoginUser().getCrystal()));
    }

    private void showOptions(PayTypeEntity type) {
        // Empties the grid first, so a type whose options fail to parse, or parse to null, shows
        // no options.
        options.clear();
        List<UserPayInfor> list = new Gson().fromJson(type.getmOpts(), new TypeToken<List<UserPayInfor>>() {
        }.getType());
        if (list != null) {
            options.addAll(list);
        }
        if (!options.isEmpty()) {
            // Preselects the first option, so pay has a choice even without a tap.
            options.get(0).isClick = true;
        }
        optionAdapter.notifyDataSetChanged();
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
        showBalance();
        // The balance is drawn even when no types came back; null types or a closing page leave
        // the radio group empty.
        if (types == null || isFinishing()) {
            return;
        }
        payTypes = types;
        for (int i = 0; i < types.size(); i++) {
            RadioButton button = new RadioButton(this);
            // Ids start at 1, so three types get buttons 1, 2 and 3.
            button.setId(i + 1);
            button.setText(types.get(i).getmName());
            payTypeGroup.addView(button);
        }
        if (types.size() > 0) {
            // Checking button 1 fires onCheckedChanged, which loads the options of
            // payTypes.get(0).
            payTypeGroup.check(1);
        }
    }

    @Override
    public void onConfigsLoaded(List<HashMap<String, String>> configs) {
    }
}
