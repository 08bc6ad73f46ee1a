/*
 * Finds the dialog's tab indicator and pager by id under the given root view and assigns them to
 * its fields. unbind sets both fields back to null.
 */
package happy.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huanle.live.R;
import com.magicindicator.MagicIndicator;

public class LiveClientListDialogFragment_ViewBinding implements Unbinder {
  private LiveClientListDialogFragment target;

  @UiThread
  public LiveClientListDialogFragment_ViewBinding(LiveClientListDialogFragment target,
      View source) {
    this.target = target;

    target.miLiveClientList = Utils.findRequiredViewAsType(source, R.id.mi_live_client_list, "field 'miLiveClientList'", MagicIndicator.class);
    target.vpLiveClientList = Utils.findRequiredViewAsType(source, R.id.vp_live_client_list, "field 'vpLiveClientList'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveClientListDialogFragment target = this.target;
    // The first unbind clears target, so a second call fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miLiveClientList = null;
    target.vpLiveClientList = null;
  }
}
