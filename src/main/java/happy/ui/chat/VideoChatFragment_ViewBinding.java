/*
 * Connects a video chat fragment to its layout: it fills eleven of the fragment's view fields and
 * sends clicks on six views to the fragment's onClick. The constructor looks up each required view
 * in the source tree. It keeps private references to the six clickable views so their listeners
 * can be removed later. unbind clears the fields and those listeners and can succeed only once per
 * instance, because it sets target to null and a second call then throws.
 */
package happy.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huanle.live.R;

public class VideoChatFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind runs. A null value marks the bindings as already cleared.
     */
    private VideoChatFragment target;

    /**
     * These six View fields exist only so unbind can remove the click listeners. Only hangup and
     * btn_auto_recharge are also written to fields on the target.
     */
    private View hangupView;
    private View autoRechargeView;
    private View silentView;
    private View speakerView;
    private View renewalView;
    private View changeCameraView;

    @UiThread
    public VideoChatFragment_ViewBinding(final VideoChatFragment target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredViewAsType is used for field-only bindings; the description string names the field for the
        // error raised when the view is missing.
        target.vNickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'vNickName'", TextView.class);
        target.vChatTime = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'vChatTime'", TextView.class);
        target.vTotalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'vTotalTime'", TextView.class);
        target.vFinishTips = Utils.findRequiredViewAsType(source, R.id.will_finish_tips, "field 'vFinishTips'", TextView.class);
        // The hangup view is both a field and a click target, so it is looked up once as a plain
        // View, then cast with Utils.castView for the field and kept for clearing its listener.
        view = Utils.findRequiredView(source, R.id.hangup, "field 'mHangup' and method 'onClick'");
        target.mHangup = Utils.castView(view, R.id.hangup, "field 'mHangup'", ImageView.class);
        hangupView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the re-enable it
        // posts has run, so a fast double tap reaches onClick once. Every listener here captures
        // the final target, which is why unbind removes them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_auto_recharge, "field 'mBtnAutoRecharge' and method 'onClick'");
        target.mBtnAutoRecharge = Utils.castView(view, R.id.btn_auto_recharge, "field 'mBtnAutoRecharge'", ImageView.class);
        autoRechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The checkbox, silent and speaker icons and labels are bound as fields only, with no
        // click listener of their own. Taps are handled through the ly_silent and ly_speaker views
        // bound below.
        target.mCheckBoxAutoRecharge = Utils.findRequiredViewAsType(source, R.id.checkbox_auto_recharge, "field 'mCheckBoxAutoRecharge'", ImageView.class);
        target.mBtnSilent = Utils.findRequiredViewAsType(source, R.id.btn_silent, "field 'mBtnSilent'", ImageView.class);
        target.mTvSilent = Utils.findRequiredViewAsType(source, R.id.tv_silent, "field 'mTvSilent'", TextView.class);
        target.mBtnSpeaker = Utils.findRequiredViewAsType(source, R.id.btn_speaker, "field 'mBtnSpeaker'", ImageView.class);
        target.mTvSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'mTvSpeaker'", TextView.class);
        // ly_silent, ly_speaker, ly_renewal and change_camera are bound for clicks only. The
        // fragment tells them apart inside onClick by view id.
        view = Utils.findRequiredView(source, R.id.ly_silent, "method 'onClick'");
        silentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_speaker, "method 'onClick'");
        speakerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_renewal, "method 'onClick'");
        renewalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.change_camera, "method 'onClick'");
        changeCameraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoChatFragment target = this.target;
        // Rejects a second unbind instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above, even if a step below
        // throws.
        this.target = null;

        target.vNickName = null;
        target.vChatTime = null;
        target.vTotalTime = null;
        target.vFinishTips = null;
        target.mHangup = null;
        target.mBtnAutoRecharge = null;
        target.mCheckBoxAutoRecharge = null;
        target.mBtnSilent = null;
        target.mTvSilent = null;
        target.mBtnSpeaker = null;
        target.mTvSpeaker = null;

        // Removing the listeners breaks the link from the views to the fragment captured in each
        // anonymous listener. Nulling the references then drops the views from this object.
        hangupView.setOnClickListener(null);
        hangupView = null;
        autoRechargeView.setOnClickListener(null);
        autoRechargeView = null;
        silentView.setOnClickListener(null);
        silentView = null;
        speakerView.setOnClickListener(null);
        speakerView = null;
        renewalView.setOnClickListener(null);
        renewalView = null;
        changeCameraView.setOnClickListener(null);
        changeCameraView = null;
    }
}
