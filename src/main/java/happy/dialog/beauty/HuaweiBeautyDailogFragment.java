/*
 * Three-slider variant (skin, whiten, red) wired to the push fragment given in show(). It restores
 * slider values from the "beautyParam" preference, falling back to a built-in default string, and
 * releases the push fragment's effect on dismiss.
 */
package happy.dialog.beauty;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.base.BasePushFragment;
import com.base.dialog.BaseDialogFragment;
import com.huanle.live.R;

import happy.util.PreferenceUtils;

public class HuaweiBeautyDailogFragment extends BaseDialogFragment {
    private BeautyItem skinItem, whiteItem, redItem;
    private BasePushFragment pushFragment;

    @NonNull
    @Override
    protected void initViews(View view) {
        skinItem = (BeautyItem) view.findViewById(R.id.beauty_skin);
        skinItem.setBeautyCallBack(pushFragment);
        whiteItem = (BeautyItem) view.findViewById(R.id.beauty_white);
        whiteItem.setBeautyCallBack(pushFragment);
        redItem = (BeautyItem) view.findViewById(R.id.beauty_red);
        redItem.setBeautyCallBack(pushFragment);

        String storageParams = PreferenceUtils.getString4("beautyParam", "50,50,50,50,30,30,origin");
        applyParams(storageParams);
    }

    private void applyParams(String value) {
        try {
            String[] params = value.split(",");
            skinItem.setCurrentBeauty(Integer.parseInt(params[0]));
            whiteItem.setCurrentBeauty(Integer.parseInt(params[1]));
            // Parts 0, 1 and 3 are skin, whiten and red in the order BeautyConfig.save writes. A
            // short or non-numeric string throws, and the empty catch keeps the sliders already
            // set.
            redItem.setCurrentBeauty(Integer.parseInt(params[3]));
        } catch (Exception e) {

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_beauty_huawei;
    }

    public void show(FragmentManager manager, BasePushFragment pushFragment) {
        // Set before showing so initViews can hand it to the sliders as their callback.
        this.pushFragment = pushFragment;
        super.showInManager(manager);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pushFragment != null) {
            pushFragment.releaseEffect();
        }
        super.onDismiss(dialog);
    }
}
