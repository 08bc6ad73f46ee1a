/*
 * Looks up the fragment's web view and buy bar by id in the inflated layout, and clears both on
 * unbind.
 */
package happy.ui.guard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huanle.live.R;

import happy.view.combinationView.GuardBuyBottomView;
import happy.view.combinationView.HappyWebView;

public class BecomeGuardBottomDialogFragment_ViewBinding implements Unbinder {
  private BecomeGuardBottomDialogFragment target;

  @UiThread
  public BecomeGuardBottomDialogFragment_ViewBinding(BecomeGuardBottomDialogFragment target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view has a different type.
    target.guardWb = Utils.findRequiredViewAsType(source, R.id.guard_wb, "field 'guardWb'", HappyWebView.class);
    target.guardBecome = Utils.findRequiredViewAsType(source, R.id.guard_become, "field 'guardBecome'", GuardBuyBottomView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BecomeGuardBottomDialogFragment target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.guardWb = null;
    target.guardBecome = null;
  }
}
