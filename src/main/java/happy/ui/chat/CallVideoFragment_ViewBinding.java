/*
 * Binds CallVideoFragment's three views and its two click targets from an inflated layout, as
 * ButterKnife.bind does through this class, and undoes all of it in unbind. Both buttons forward
 * to target.onClick through a debouncing listener, which drops rapid repeat clicks.
 */
package happy.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

public class CallVideoFragment_ViewBinding implements Unbinder {

    private CallVideoFragment target;
    /**
     * Kept only so unbind can detach their click listeners.
     */
    private View hangupView;
    private View changeCameraView;

    @UiThread
    public CallVideoFragment_ViewBinding(final CallVideoFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in the message.
        target.vAnchorHead = Utils.findRequiredViewAsType(source, R.id.anchor_head, "field 'vAnchorHead'", SimpleDraweeView.class);
        target.vNickName = Utils.findRequiredViewAsType(source, R.id.anchor_name, "field 'vNickName'", TextView.class);
        target.vAnchorState =  Utils.findRequiredViewAsType(source, R.id.anchor_state, "field 'vAnchorState'", TextView.class);

        View view;
        //挂断
        view = Utils.findRequiredView(source, R.id.hangup, "method 'onClick'");
        hangupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        //切换摄像头
        view = Utils.findRequiredView(source, R.id.change_camera, "method 'onClick'");
        changeCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CallVideoFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vAnchorHead = null;
        target.vNickName = null;
        target.vAnchorState = null;

        // Listeners are removed so the views no longer reference the fragment after unbind.
        hangupView.setOnClickListener(null);
        hangupView = null;
        changeCameraView.setOnClickListener(null);
        changeCameraView = null;
    }
}
