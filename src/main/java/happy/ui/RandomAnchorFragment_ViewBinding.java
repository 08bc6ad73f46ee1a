/*
 * Binds the views of RandomAnchorFragment to its fields and clears them again. The constructor
 * finds each required view by id, casting to the field's type where needed, and unbind nulls every
 * field. It also drops the target reference, so a second unbind throws IllegalStateException.
 */
package happy.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huanle.live.R;

public class RandomAnchorFragment_ViewBinding implements Unbinder {
    private RandomAnchorFragment target;

    @UiThread
    public RandomAnchorFragment_ViewBinding(RandomAnchorFragment target, View source) {
        this.target = target;

        target.anchorLeft = Utils.findRequiredViewAsType(source, R.id.anchor_left, "field 'anchorLeft'", TextView.class);
        target.anchorRight = Utils.findRequiredViewAsType(source, R.id.anchor_right, "field 'anchorRight'", TextView.class);
        target.randomRv = Utils.findRequiredViewAsType(source, R.id.random_rv, "field 'randomRv'", RecyclerView.class);
        target.randomContainer = Utils.findRequiredViewAsType(source, R.id.random_container, "field 'randomContainer'", LinearLayout.class);
        // viewSpace is a plain View, so it is looked up without a type cast.
        target.viewSpace = Utils.findRequiredView(source, R.id.view_space, "field 'viewSpace'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RandomAnchorFragment target = this.target;
        // Guards against double unbinding; target is cleared first so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.anchorLeft = null;
        target.anchorRight = null;
        target.randomRv = null;
        target.randomContainer = null;
        target.viewSpace = null;
    }
}
