/*
 * A bottom dialog that loads a web page for picking a guard level and buys the chosen level
 * through the hosting LiveShowActivity. The page calls back through a JavaScript bridge registered
 * as "android". The bridge stores the level, price and type in fields and refreshes the price
 * label of the buy bar. A buy click reads those fields, so it acts on whatever the page reported
 * last. The fragment registers with EventBus when its views are set up and unregisters when they
 * are destroyed; action id 277 closes it with a success toast.
 */
package happy.ui.guard;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.base.dialog.BaseDialogFragment;
import com.huanle.live.R;

import happy.LiveShowActivity;
import happy.entity.MessageEvent;
import happy.util.LiveApiUrls;
import happy.util.LogUtil;
import happy.util.NumberFormatter;
import happy.util.ToastUtils;
import happy.view.combinationView.GuardBuyBottomView;
import happy.view.combinationView.HappyWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述：守护购买对话框
 */

public class BecomeGuardBottomDialogFragment extends BaseDialogFragment implements GuardBuyBottomView.OnBuyClickListener {

    @BindView(R.id.guard_wb)
    HappyWebView guardWb;
    @BindView(R.id.guard_become)
    GuardBuyBottomView guardBecome;

    /**
     * Written by the bridge and read by onBuyClick; it stays 0 until the page reports, and -1 from
     * the page marks a level that cannot be bought.
     */
    private int selectLevel;
    private int price;
    private int guardType;

    @Override
    protected
    @NonNull
    void initViews(View view) {
        EventBus.getDefault().register(this);

        guardBecome.setListener(this);

        // The page reaches GuardJsBridge under the name "android", so getGuardInfo is what the
        // page calls.
        guardWb.getmWebView().addJavascriptInterface(new GuardJsBridge(), "android");
        guardWb.getmWebView().loadUrl(LiveApiUrls.extraBaseUrl);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_UP handles each press once; the value from goBack
                // decides whether the dialog consumes the back key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return guardWb.goBack();
                }

                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_become_guard;
    }

    @Override
    public void onBuyClick() {
        LogUtil.log("守护 guardBottomBuyClick selectLevel：" + selectLevel);
        // -1 comes from the page through getGuardInfo and blocks the purchase with a toast.
        if (selectLevel == -1) {
            ToastUtils.showToast("该等级暂时未开放");
            return;
        }
        // The first argument is always 0 here, unlike the PK dialog, which passes the rival's idx.
        if (context instanceof LiveShowActivity) {
            ((LiveShowActivity) context).buyGuard(0, selectLevel, price);
        }
    }

    @Override
    public void onDestroyView() {
        // The web view is torn down before EventBus unregisters and the base class runs.
        if (guardWb != null) {
            guardWb.destroyWebView(true);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent event) {
        // Only action id 277 is handled; other events are ignored.
        if (event.getActionId() == 277) {
            //购买成功
            ToastUtils.showToast("购买成功");
            dismiss();
        }
    }


    private final class GuardJsBridge {

        @JavascriptInterface
        public void getGuardInfo(String levelStr, String priceStr, final int guardType) {
            // A failed parse is swallowed, and fields assigned before it keep their new values: a
            // valid level with a bad price string updates selectLevel but leaves price unchanged.
            try {
                selectLevel = Integer.parseInt(levelStr);
                price = Integer.parseInt(priceStr);
                // Qualified because the parameter shadows the field.
                BecomeGuardBottomDialogFragment.this.guardType = guardType;
                // JavaScript interface calls arrive off the main thread, so the label is updated
                // through a post to the web view.
                guardWb.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: guardType 2 with level 3 shows "暂未开通"; only type 1 with a level
                        // other than -1 shows the price.
                        if (guardType != 1 || selectLevel == -1) {
                            guardBecome.setConumeMoneyStr("暂未开通");
                        } else {
                            guardBecome.setConumeMoneyStr(String.format("开通守护: %s币", NumberFormatter.format(price)));
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

    }
}
