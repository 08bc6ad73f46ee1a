/*
 * Binds ArchorLevelView's two annotated fields in Butter Knife style. The constructor looks up
 * both views under source and assigns them to the target, failing if either id is missing or has
 * the wrong type. unbind nulls those fields and drops the target.
 */
package happy.view.combinationView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.huanle.live.R;

public class ArchorLevelView_ViewBinding implements Unbinder {
  private ArchorLevelView target;

  @UiThread
  public ArchorLevelView_ViewBinding(ArchorLevelView target) {
    this(target, target);
  }

  @UiThread
  public ArchorLevelView_ViewBinding(ArchorLevelView target, View source) {
    this.target = target;

    target.vDtConsumeLevel = Utils.findRequiredViewAsType(source, R.id.v_dt_consume_level, "field 'vDtConsumeLevel'", TextView.class);
    target.vDtBaseLevel = Utils.findRequiredViewAsType(source, R.id.v_dt_base_level, "field 'vDtBaseLevel'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArchorLevelView target = this.target;
    // A second unbind call finds the target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vDtConsumeLevel = null;
    target.vDtBaseLevel = null;
  }
}
