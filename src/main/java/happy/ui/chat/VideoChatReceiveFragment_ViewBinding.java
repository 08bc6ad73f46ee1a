/*
 * Connects the incoming-call fragment to its layout: it fills the fragment's avatar, name,
 * chat-time and data-flow-tip fields and sends taps on the hangup and answer views to its onClick.
 * The constructor looks up each required view and keeps the two clickable ones. unbind clears the
 * four fields and both listeners once; a second call throws.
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

public class VideoChatReceiveFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind, where a null value marks the bindings as cleared.
     */
    private VideoChatReceiveFragment target;

    /**
     * Kept only so unbind can detach their listeners, since hangup and answer are bound for clicks
     * and not stored as fields.
     */
    private View hangupView;
    private View answerView;

    @UiThread
    public VideoChatReceiveFragment_ViewBinding(final VideoChatReceiveFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType looks up and casts in one step. The quoted description names the
        // field in the error raised if the view is absent.
        target.vUserHead = Utils.findRequiredViewAsType(source, R.id.user_image, "field 'vUserHead'", SimpleDraweeView.class);
        target.vNichName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'vNichName'", TextView.class);
        target.vChatTime = Utils.findRequiredViewAsType(source, R.id.chat_time, "field 'vChatTime'", TextView.class);
        target.vDataFlowTips = Utils.findRequiredViewAsType(source, R.id.data_flow_tips, "field 'vDataFlowTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.hangup, "method 'onClick'");
        hangupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.answer, "method 'onClick'");
        answerView = view;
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
        VideoChatReceiveFragment target = this.target;
        // Rejects a repeated unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vUserHead = null;
        target.vNichName = null;
        target.vChatTime = null;
        target.vDataFlowTips = null;

        // Detaching the listeners frees the fragment captured by each anonymous listener from the
        // views.
        hangupView.setOnClickListener(null);
        hangupView = null;
        answerView.setOnClickListener(null);
        answerView = null;
    }
}
