/*
 * Visibility is reported by three hooks: onResume, onHiddenChanged for show and hide, and
 * setUserVisibleHint for pager paging. Each visible event goes through onVisible, whose flag makes
 * loadDataIfNeeded run once per instance. onVisibleChanged is told only on hide and hint changes,
 * not on resume. EventBus registration, when enabled, lasts from onCreate to onDestroy.
 */
package com.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页各页的Fragment基类：布局由 getLayoutId 给出，页面首次可见时加载数据
 */
public abstract class BaseHallFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected View rootView;
    /**
     * Never reset, so the first load is the only one for this instance.
     */
    private boolean dataLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            readArguments(getArguments());
        }
        // isRegistered prevents a second registration of the same instance.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed because a fragment can be resumed while hidden or off-screen in a
        // pager.
        if (!isHidden() && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints arriving before the view is created are ignored; onResume covers the first
        // showing.
        if (rootView == null) {
            return;
        }
        onVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        }
    }

    private void onVisible() {
        if (!dataLoaded) {
            // The flag is set before loading, so a visibility event raised during the load does
            // not start a second one.
            dataLoaded = true;
            loadDataIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    /**
     * 首次可见时调用一次
     */
    protected void loadDataIfNeeded() {
        loadData();
    }

    protected void loadData() {
    }

    protected void onVisibleChanged(boolean visible) {
    }

    protected void readArguments(Bundle arguments) {
    }

    /**
     * 是否注册 EventBus（子类须有 @Subscribe 方法）
     */
    protected boolean useEventBus() {
        return false;
    }
}
