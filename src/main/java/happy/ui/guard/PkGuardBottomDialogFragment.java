/*
 * A bottom dialog for challenging an existing guard, built from the guard entry passed to
 * newInstance. That entry is stored in the fragment arguments and read back in onCreate. initViews
 * later uses it for the highlighted title and the coin amount. A buy click asks the hosting
 * LiveShowActivity to buy with the entry's idx, guard type and coin amount. The back button
 * returns to a new list dialog, and EventBus action id 277 closes it with a success toast.
 */
package happy.ui.guard;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.dialog.BaseDialogFragment;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.GuardBean;
import happy.entity.MessageEvent;
import happy.util.NumberFormatter;
import happy.util.ToastUtils;
import happy.view.combinationView.GuardBuyBottomView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PkGuardBottomDialogFragment extends BaseDialogFragment implements GuardBuyBottomView.OnBuyClickListener {

    @BindView(R.id.guard_pk_back)
    ImageView guardPkBack;
    @BindView(R.id.guard_bottom)
    GuardBuyBottomView guardBottom;
    @BindView(R.id.guard_pk_title)
    TextView guardPkTitle;
    @BindView(R.id.guard_pk_money)
    TextView guardPkMoney;

    private GuardBean.VGuardBean guardBean;


    /**
     * The entry travels in the arguments under "bean", so it is available again in onCreate after
     * the fragment is recreated.
     */
    public static PkGuardBottomDialogFragment newInstance(GuardBean.VGuardBean guardBean){
        Bundle args = new Bundle();
        args.putSerializable("bean",guardBean);
        PkGuardBottomDialogFragment fragment = new PkGuardBottomDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            // If no arguments were set, guardBean stays null.
            guardBean = (GuardBean.VGuardBean) getArguments().getSerializable("bean");
        }
    }

    @Override
    protected
    @NonNull
    void initViews(View view) {

        EventBus.getDefault().register(this);

        guardPkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this dialog and opens a new guard list dialog, which fetches the list
                // again.
                dismiss();
                new GuardListBottomDialogFragment().showInManager(getFragmentManager());
            }
        });

        SpannableString spannableString = new SpannableString("您将与"+guardBean.myname+"争夺守护名额");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff6060"));
        // "您将与" has 3 characters, so the span runs from index 2 to the end of the name. For
        // example, a name of length 2 gets a span of 2 to 5, covering "与" and the name.
        spannableString.setSpan(foregroundColorSpan,2,3+guardBean.myname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        guardPkTitle.setText(spannableString);

        guardBottom.setListener(this);

        // The coin amount is formatted first and then inserted into the guard_pk_money string
        // resource.
        guardPkMoney.setText(String.format(getString(R.string.guard_pk_money), NumberFormatter.format(guardBean.NbuyCoin)));

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_pk_guard;
    }

    @Override
    public void onBuyClick() {
        if (guardBean == null){
            return;
        }
        // Unlike the buy dialog, this passes the rival's idx, guard type and coin amount.
        if (context instanceof LiveShowActivity) {
            ((LiveShowActivity) context).buyGuard(guardBean.idx, guardBean.GuardType, guardBean.NbuyCoin);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent event) {
        if (event.getActionId() == 277) {
            //购买成功
            ToastUtils.showToast("购买成功");
            dismiss();
        }
    }


}
