/*
 * Binds the header, divider, button and list views of the guard list dialog from the inflated
 * layout, and clears them all on unbind.
 */
package happy.ui.guard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.huanle.live.R;

import happy.view.combinationView.ArchorLevelView;

public class GuardListBottomDialogFragment_ViewBinding implements Unbinder {
  private GuardListBottomDialogFragment target;

  @UiThread
  public GuardListBottomDialogFragment_ViewBinding(GuardListBottomDialogFragment target,
      View source) {
    // The target is kept only so that unbind can clear the same fragment's fields later.
    this.target = target;

    // Each required lookup throws if its id is absent from the layout or the view is not of the
    // requested type, so the layout must contain every one of these ids.
    target.guardFirstName = Utils.findRequiredViewAsType(source, R.id.guard_first_name, "field 'guardFirstName'", TextView.class);
    target.guardFirstSex = Utils.findRequiredViewAsType(source, R.id.guard_first_sex, "field 'guardFirstSex'", ImageView.class);
    target.guardFirstLevel = Utils.findRequiredViewAsType(source, R.id.guard_first_level, "field 'guardFirstLevel'", ArchorLevelView.class);
    target.guardFirst = Utils.findRequiredViewAsType(source, R.id.guard_first, "field 'guardFirst'", LinearLayout.class);
    target.guardFirstIdx = Utils.findRequiredViewAsType(source, R.id.guard_first_idx, "field 'guardFirstIdx'", TextView.class);
    target.guardFirstTime = Utils.findRequiredViewAsType(source, R.id.guard_first_time, "field 'guardFirstTime'", TextView.class);
    target.guardPk = Utils.findRequiredViewAsType(source, R.id.guard_pk, "field 'guardPk'", ImageView.class);
    // The two dividers are held as plain View fields, so they are looked up without a type cast.
    target.guardLine = Utils.findRequiredView(source, R.id.guard_line, "field 'guardLine'");
    target.guardLine1 = Utils.findRequiredView(source, R.id.guard_line1, "field 'guardLine1'");
    // This id is bound to an ImageView here, whereas the buy dialog binds the same id name to a
    // GuardBuyBottomView.
    target.guardBecome = Utils.findRequiredViewAsType(source, R.id.guard_become, "field 'guardBecome'", ImageView.class);
    target.guardList = Utils.findRequiredViewAsType(source, R.id.guard_list, "field 'guardList'", RecyclerView.class);
    target.guardListContainer = Utils.findRequiredViewAsType(source, R.id.guard_list_container, "field 'guardListContainer'", RelativeLayout.class);
    target.guardListHead = Utils.findRequiredViewAsType(source, R.id.guard_list_head, "field 'guardListHead'", SimpleDraweeView.class);
    target.guardListFirst = Utils.findRequiredViewAsType(source, R.id.guard_list_first, "field 'guardListFirst'", FrameLayout.class);
    target.guardFirstLevelIv = Utils.findRequiredViewAsType(source, R.id.guard_first_level_iv, "field 'guardFirstLevelIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuardListBottomDialogFragment target = this.target;
    // A second unbind fails here, because the first one already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later call to unbind reaches the
    // check above.
    this.target = null;

    // Every bound field is set to null, so the fragment must not touch these views after unbind.
    target.guardFirstName = null;
    target.guardFirstSex = null;
    target.guardFirstLevel = null;
    target.guardFirst = null;
    target.guardFirstIdx = null;
    target.guardFirstTime = null;
    target.guardPk = null;
    target.guardLine = null;
    target.guardLine1 = null;
    target.guardBecome = null;
    target.guardList = null;
    target.guardListContainer = null;
    target.guardListHead = null;
    target.guardListFirst = null;
    target.guardFirstLevelIv = null;
  }
}
