/*
 * Binds the back button, the buy bar, the title and the coin text of the PK dialog by id from the
 * inflated layout. unbind clears all four fields and drops the fragment reference.
 */
package happy.ui.guard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huanle.live.R;

import happy.view.combinationView.GuardBuyBottomView;

public class PkGuardBottomDialogFragment_ViewBinding implements Unbinder {
  private PkGuardBottomDialogFragment target;

  @UiThread
  public PkGuardBottomDialogFragment_ViewBinding(PkGuardBottomDialogFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view found there is of
    // another type.
    target.guardPkBack = Utils.findRequiredViewAsType(source, R.id.guard_pk_back, "field 'guardPkBack'", ImageView.class);
    target.guardBottom = Utils.findRequiredViewAsType(source, R.id.guard_bottom, "field 'guardBottom'", GuardBuyBottomView.class);
    target.guardPkTitle = Utils.findRequiredViewAsType(source, R.id.guard_pk_title, "field 'guardPkTitle'", TextView.class);
    target.guardPkMoney = Utils.findRequiredViewAsType(source, R.id.guard_pk_money, "field 'guardPkMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkGuardBottomDialogFragment target = this.target;
    // A second unbind fails here, because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every bound field is null, so the fragment must not use these views again.
    target.guardPkBack = null;
    target.guardBottom = null;
    target.guardPkTitle = null;
    target.guardPkMoney = null;
  }
}
