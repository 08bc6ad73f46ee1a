/*
 * Dialog fragment that hosts a subclass layout inside a BottomSheetBehavior frame, in a
 * transparent full-width window at the bottom of the screen. onCreateView inflates the sheet
 * container, attaches the behavior, reuses or inflates the content view from getLayoutId, sizes
 * and expands the sheet, and only then calls initViews, so subclasses can use contentView there.
 * Hideability and cancel on outside touch follow isHideable, and a drag into the hidden state
 * dismisses the fragment. An optional SheetListener is told the sheet is showing after resume, and
 * not showing after the view or the fragment is destroyed.
 */
package happy.ui.pk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.huanle.live.R;

import happy.application.AppStatus;
import happy.util.LogUtil;

public abstract class BottomSheetDialogFragment extends AppCompatDialogFragment {
    public String TAG = this.getClass().getSimpleName();
    /**
     * Set in onAttach. Subclasses use it for inflation and network checks.
     */
    protected Context context;
    /**
     * Kept across view re-creation. onCreateView detaches and reuses it instead of inflating
     * again, so views that subclasses looked up stay the same objects.
     */
    protected View contentView;

    protected BottomSheetBehavior behavior;
    private FrameLayout bottomSheet;
    /**
     * Default peek height is half of AppStatus.displayHeight; setSheetHeight overrides it.
     */
    protected int peekHeight = AppStatus.displayHeight / 2;
    protected SheetListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * commitAllowingStateLoss lets show run after the host has saved its state without throwing.
     * executePendingTransactions adds the fragment before show returns.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with container as root attaches the layout to it. BottomSheetBehavior.from
        // needs a frame whose layout params carry that behavior, which is why the
        // design_bottom_sheet frame is used.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.dialog_bottom_sheet, container);
        bottomSheet = (FrameLayout) rootView.findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setBottomSheetCallback(bottomSheetCallback);
        // The subclass hook sets the field. A subclass that returns false turns off both
        // drag-to-hide and cancel on touch outside.
        cancelable = isHideable();
        behavior.setHideable(cancelable);
        getDialog().setCanceledOnTouchOutside(cancelable);

        // When the view is re-created, the retained contentView is detached from its old parent
        // instead of being inflated again.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
        } else {
            if (contentView.getParent() != null)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // Clearing the frame keeps contentView from being added twice.
        if (bottomSheet.getChildCount() > 0) {
            bottomSheet.removeAllViews();
        }

        if (contentView.getParent() != null) {
            ViewGroup vp = (ViewGroup) contentView.getParent();
            vp.removeView(contentView);
        }

        bottomSheet.addView(contentView);
        // After layout, peekHeight and the frame height are reset to the content's measured
        // height. This replaces any value set in getLayoutId, but the behavior keeps the peek
        // height it was given below.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                setSheetHeight(contentView.getHeight());
                LogUtil.e(TAG, " 弹窗高度 " + contentView.getHeight());
            }
        });

        setupWindow();
        // Reads peekHeight as it is at this point: half the display height, unless getLayoutId
        // called setSheetHeight.
        behavior.setPeekHeight(getPeekHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        setupKeyListener();
        initViews();
        return rootView;
    }

    protected boolean isHideable() {
        return cancelable;
    }

    /**
     * Stores the height as the peek height and, once the frame exists, applies it as the frame's
     * layout height. Calls made before onCreateView only update peekHeight.
     */
    protected void setSheetHeight(int height) {
        peekHeight = height;
        if (bottomSheet != null) {
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            layoutParams.height = height;
            bottomSheet.setLayoutParams(layoutParams);
        }
    }

    protected int getPeekHeight() {
        return peekHeight;
    }

    /**
     * Dismisses the fragment when the sheet reaches the hidden state, which the behavior allows
     * only while it is hideable.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int newState) {
            LogUtil.e(TAG, "on StateChanged " + newState);
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {
            LogUtil.e(TAG, "on Slide" + v);
        }
    };

    /**
     * Only the key-up of BACK goes to onBackPressed. When that returns false, the dialog's default
     * back handling still runs.
     */
    private void setupKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return BottomSheetDialogFragment.this.onBackPressed();
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Starts true. onCreateView overwrites it with isHideable(), and setCancelable keeps it in
     * step with the behavior.
     */
    private boolean cancelable = true;

    /**
     * The behavior is updated only when the value changes, and only if onCreateView has already
     * created it.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setHideable(cancelable);
            }
        }
    }

    /**
     * A transparent background and zero decor padding let the sheet span the full width at the
     * bottom of the screen, with the window's height wrapping its content.
     */
    private void setupWindow() {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.transparent);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomAnimation);
        }
    }

    /**
     * Layout of the content placed in the bottom sheet.
     */
    public abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Subclasses return true to consume the back key.
     */
    protected boolean onBackPressed() {
        return false;
    }

    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "onStop");
    }

    /**
     * The listener is told the sheet is showing 200 ms after resume, through a post on
     * contentView.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");
        if (listener != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSheetStateChanged(true);
                }
            }, 200);
        }
    }

    /**
     * The false notice is posted on contentView with a 200 ms delay. onDestroy also reports false,
     * so a listener can receive false more than once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
        if (listener != null) {
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onSheetStateChanged(false);
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        if (listener != null) {
            listener.onSheetStateChanged(false);
        }
    }

    /**
     * 返回 Fragment的Dialog是否显示出来
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    /**
     * Of these callbacks, this class calls only onSheetStateChanged.
     */
    public interface SheetListener {

        void onSheetShown();

        void onSheetEvent(String src, String event, String type, String remark, boolean isIncream);

        /**
         * 底部弹窗状态改变
         */
        void onSheetStateChanged(boolean isShowing);
    }
}
