/*
 * Shows a VIP prompt with a title that can be set. An empty title falls back to a default message.
 * Clicks are not handled.
 */
package happy.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.huanle.live.R;

import happy.util.EmptyUtils;

/**
 * <pre>
 *  个人中心照片VIP的提示弹框
 * </pre>
 */

public class PhotoVipDialog extends BaseDialog {

    private TextView titleView;

    public PhotoVipDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.dialog_vip_title);
    }

    public void setTitle(String title) {
        // Null or empty input is replaced by the default prompt text.
        if (EmptyUtils.isEmpty(title)) {
            title = "升级等级可以查看更多的照片";
        }
        titleView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_photo_vip;
    }

    @Override
    public void onClick(View v) {

    }
}
