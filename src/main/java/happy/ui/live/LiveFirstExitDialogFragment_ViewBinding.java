/*
 * Finds the grid and the two buttons by id, assigns them to the dialog's fields, and sends clicks
 * on both buttons to the dialog's single onViewClicked handler through ButterKnife's debouncing
 * click listener. The two button views are kept here so unbind can remove their click listeners.
 * unbind also nulls the fields and throws if it is called a second time.
 */
package happy.ui.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huanle.live.R;

public class LiveFirstExitDialogFragment_ViewBinding implements Unbinder {
  private LiveFirstExitDialogFragment target;

  private View continueView;
  private View cancelView;

  @UiThread
  public LiveFirstExitDialogFragment_ViewBinding(final LiveFirstExitDialogFragment target,
      View source) {
    this.target = target;

    target.rvFirstOutAnchor = Utils.findRequiredViewAsType(source, R.id.rv_first_out_anchor, "field 'rvFirstOutAnchor'", RecyclerView.class);
    View view;
    // The description string is used only in the error raised when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.iv_first_out_continue_watch, "field 'ivFirstOutContinueWatch' and method 'onViewClicked'");
    target.ivFirstOutContinueWatch = Utils.castView(view, R.id.iv_first_out_continue_watch, "field 'ivFirstOutContinueWatch'", ImageView.class);
    // Stored so unbind can later remove the listener set on this view.
    continueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_first_out_cancel_watch, "field 'ivFirstOutCancelWatch' and method 'onViewClicked'");
    target.ivFirstOutCancelWatch = Utils.castView(view, R.id.iv_first_out_cancel_watch, "field 'ivFirstOutCancelWatch'", ImageView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveFirstExitDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFirstOutAnchor = null;
    target.ivFirstOutContinueWatch = null;
    target.ivFirstOutCancelWatch = null;

    // Removing the listeners means the views stop calling back into a dialog that has been
    // unbound.
    continueView.setOnClickListener(null);
    continueView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
