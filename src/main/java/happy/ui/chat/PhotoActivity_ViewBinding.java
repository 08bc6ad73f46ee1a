/*
 * Connects PhotoActivity to its layout. It looks up the four bound views by id, stores them in the
 * activity's fields and routes clicks on the select-all and delete buttons to the activity's
 * onClick. unbind clears those fields and listeners, and it may run only once.
 */
package happy.ui.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.huanle.live.R;

public class PhotoActivity_ViewBinding implements Unbinder {
  private PhotoActivity target;

  private View viewPhotoAllSelect;

  private View viewPhotoDelete;

  @UiThread
  public PhotoActivity_ViewBinding(PhotoActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoActivity_ViewBinding(final PhotoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.photo_all_select, "field 'photoAllSelect' and method 'onClick'");
    target.photoAllSelect = Utils.castView(view, R.id.photo_all_select, "field 'photoAllSelect'", TextView.class);
    viewPhotoAllSelect = view;
    // The debouncing listener suppresses rapid repeat clicks; both buttons reach the same onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_delete, "field 'photoDelete' and method 'onClick'");
    target.photoDelete = Utils.castView(view, R.id.photo_delete, "field 'photoDelete'", TextView.class);
    viewPhotoDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.photoEdit = Utils.findRequiredViewAsType(source, R.id.photo_edit, "field 'photoEdit'", RelativeLayout.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoActivity target = this.target;
    // A second unbind throws, because target is cleared just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoAllSelect = null;
    target.photoDelete = null;
    target.photoEdit = null;
    target.empty = null;

    // Listeners are removed so the views no longer reference the activity.
    viewPhotoAllSelect.setOnClickListener(null);
    viewPhotoAllSelect = null;
    viewPhotoDelete.setOnClickListener(null);
    viewPhotoDelete = null;
  }
}
