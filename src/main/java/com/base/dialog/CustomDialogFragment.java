/*
 * Base dialog fragment that builds its own Dialog from the subclass layout and hands it to
 * initDialog before the framework shows it. Because show runs pending transactions at once, the
 * dialog exists when show returns; onStart then sizes the window to full width and content height.
 */
package com.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 自建 Dialog 的DialogFragment基类：布局由 getLayoutId 给出，Dialog 创建后交给 initDialog；show 返回时 Dialog
 * 已建好，调用方随后即可装入内容（setup / open）
 */
public abstract class CustomDialogFragment extends DialogFragment {
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // The no-title request must come before setContentView, or the dialog rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(getLayoutId());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (getAnimStyle() != 0) {
                window.setWindowAnimations(getAnimStyle());
            }
        }
        initDialog(dialog);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Forces the commit to run now, which creates the dialog, so getDialog is non-null right
        // after show returns.
        manager.executePendingTransactions();
    }

    @Override
    public void onStart() {
        super.onStart();
        setDialogSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract int getLayoutId();

    /** 窗口动画，0 为默认 */
    protected int getAnimStyle() {
        return 0;
    }

    protected abstract void initDialog(Dialog dialog);

    /**
     * Does nothing until the dialog and its window exist; subclasses can call it after onStart to
     * replace the default size.
     */
    protected void setDialogSize(int width, int height) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(width, height);
        }
    }
}
