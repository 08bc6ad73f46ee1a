/*
 * Shows a fixed success layout with no views wired and no click handling, relying on BaseDialog
 * for window setup.
 */
package happy.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.huanle.live.R;

/**
 * 操作成功弹框
 */
public class SuccessDialog extends BaseDialog {

    public SuccessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dilaog_success;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {

    }
}
