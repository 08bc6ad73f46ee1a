/*
 * Connects VideoEndFragment to its layout: it fills eight view fields and sends clicks on the end
 * and evaluate buttons to viewClick. The constructor looks up each required view in the source
 * tree and keeps the two buttons for later cleanup. unbind nulls the fields and removes both
 * listeners. It works once per instance, since it clears target and a repeated call throws.
 */
package happy.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huanle.live.R;

import happy.view.StarEvaluateView;

public class VideoEndFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind, where a null value marks the bindings as cleared.
     */
    private VideoEndFragment target;

    /**
     * References kept only so unbind can remove the click listeners from the two buttons.
     */
    private View videoEndButton;
    private View evaluateButton;

    @UiThread
    public VideoEndFragment_ViewBinding(final VideoEndFragment target, View source) {
        this.target = target;

        View view;
        target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'tvVideoTime'", TextView.class);
        target.tvVideoCost = Utils.findRequiredViewAsType(source, R.id.tv_video_cost, "field 'tvVideoCost'", TextView.class);
        target.tvVideoCostSub = Utils.findRequiredViewAsType(source, R.id.tv_video_cost_sub, "field 'tvVideoCostSub'", TextView.class);
        // Both buttons are fields and click targets. Each is found once as a View, cast with
        // Utils.castView for the field, and given a debouncing listener that calls viewClick.
        view = Utils.findRequiredView(source, R.id.btn_video_end, "field 'btnVideoEnd' and method 'viewClick'");
        target.btnVideoEnd = Utils.castView(view, R.id.btn_video_end, "field 'btnVideoEnd'", AppCompatButton.class);
        videoEndButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // viewEvaluate is declared as a plain View, so it needs a lookup but no cast.
        target.viewEvaluate = Utils.findRequiredView(source, R.id.view_evaluate, "field 'viewEvaluate'");
        target.rvEvaluateLabel = Utils.findRequiredViewAsType(source, R.id.rv_evaluate_label, "field 'rvEvaluateLabel'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_evaluate, "field 'btnEvaluate' and method 'viewClick'");
        target.btnEvaluate = Utils.castView(view, R.id.btn_evaluate, "field 'btnEvaluate'", AppCompatButton.class);
        evaluateButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        target.viewStar = Utils.findRequiredViewAsType(source, R.id.view_star, "field 'viewStar'", StarEvaluateView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoEndFragment target = this.target;
        // Rejects a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvVideoTime = null;
        target.tvVideoCost = null;
        target.tvVideoCostSub = null;
        target.btnVideoEnd = null;
        target.viewEvaluate = null;
        target.rvEvaluateLabel = null;
        target.btnEvaluate = null;
        target.viewStar = null;

        // Removing the listeners stops the buttons from holding the fragment captured by each
        // anonymous listener.
        videoEndButton.setOnClickListener(null);
        videoEndButton = null;
        evaluateButton.setOnClickListener(null);
        evaluateButton = null;
    }
}
