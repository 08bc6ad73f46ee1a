/*
 * Base dialog fragment that inflates the subclass layout, binds it with ButterKnife and hands it
 * to initViews, then shows it as a full-width window at the bottom of the screen. The class simple
 * name is both the fragment tag in showInManager and the request tag cancelled in onDestroyView,
 * so the bind in onCreateView and the cancel and unbind in onDestroyView bracket each view's life.
 */
package com.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import happy.net.ApiRequests;

/**
 * DialogFragment基类：布局由 getLayoutId 给出，视图创建并绑定（ButterKnife）后交给 initViews
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /** 对话框标签，也是本对话框发起请求的标签，关闭时取消 */
    protected final String tag = getClass().getSimpleName();
    /**
     * Set in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before the content view is set, which is why
            // this runs before the layout is inflated.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 窗口在 super.onStart 之后才设好：铺满宽度，贴底显示
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onDestroyView() {
        // Every instance of one subclass shares this tag, so closing one also cancels calls that
        // another open instance of the same class started.
        ApiRequests.cancelCalls(tag);
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    protected abstract void initViews(View view);

    public void showInManager(FragmentManager manager) {
        show(manager, tag);
    }
}
