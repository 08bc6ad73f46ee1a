/*
 * Shows one fragment of a fixed list at a time inside a container, adding each fragment the first
 * time it is shown and hiding and showing it afterwards. switchTo opens a transaction kept in the
 * transaction field; addFragment and hideFragment write into that field, so they only work while a
 * switchTo call is building it, and switchTo commits at the end. addedFlags records which list
 * indices have been added. The class also registers lifecycle callbacks, including for child
 * fragments, that log every fragment event and time each fragment from pre-attach to view
 * creation. release unregisters the callbacks and drops all state, after which the switcher cannot
 * be used.
 */
package happy.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.view.View;

import happy.application.ActivityTiming;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Fragment切换器
 * 
 */
public class FragmentSwitcher {
	/** FragmentManager */
	private FragmentManager fragmentManager;
	/**
	 * Kept so that release can unregister the same callback object.
	 */
	private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks;

	/** Fragment容器的ID */
	private int containerId;
	/** Fragment队列 */
	private ArrayList<Fragment> fragments;
	/** 是否已加入Fragments到Activity的标志 */
	private SparseBooleanArray addedFlags = new SparseBooleanArray(5);
    /**
     * Keyed by simple class name, so two fragments of the same class share one entry and the later
     * pre-attach overwrites the earlier.
     */
    private HashMap<String, ActivityTiming> loadTimers = new HashMap<>();

	/**
	 * Shared by switchTo and its helpers for the duration of one switch.
	 */
	private FragmentTransaction transaction;

	public FragmentSwitcher(FragmentActivity activity, int containerId,
			ArrayList<Fragment> fragments) {
		// The list is held by reference, and release clears it, which empties the caller's list as
		// well.
		this.containerId = containerId;
		this.fragmentManager = activity.getSupportFragmentManager();
		this.fragments = fragments;

		// Fragment 0 is added and shown right away, before the lifecycle callbacks are registered.
		switchTo(0);
        registerLifecycleCallbacks();
	}

	/** 显示指定Fragment */
	public void switchTo(int index) {
		transaction = fragmentManager.beginTransaction();
		// An index past the end is ignored and the transaction just opened is never committed.
		if (index > fragments.size() - 1) {
			return;
		}
		Fragment fragment = fragments.get(index);
		// Order is add, hide all added, then show; a newly added index is flagged before hiding,
		// so with 0 shown, switchTo(2) adds 2, hides 0 and 2, then shows 2 in one commit.
		if (!addedFlags.get(index)) {
			addFragment(index);
		}
		hideAllFragments();
		transaction.show(fragment);
		// Allowing state loss lets a switch be committed even after the activity has saved its
		// state.
		transaction.commitAllowingStateLoss();
	}

	/** 隐藏指定Fragment */
	private void hideFragment(int index) {
		if (index > fragments.size() - 1) {
			return;
		}
		Fragment fragment = fragments.get(index);
		transaction.hide(fragment);
	}

	/** 增加Fragment */
	private void addFragment(int index) {
		transaction.add(containerId, fragments.get(index));
		addedFlags.put(index, true);
	}

	/** 增加Fragment，并且直接提交 */
	@SuppressWarnings("unused")
	private void addAndCommit(int index) {
		FragmentTransaction transaction2 = fragmentManager
				.beginTransaction();
		transaction2.add(containerId, fragments.get(index));
		addedFlags.put(index, true);
		transaction2.commitAllowingStateLoss();
	}

	/** 隐藏所有Fragment */
	private void hideAllFragments() {
		// Walks the stored keys of the sparse array and hides each index flagged as added.
		for (int i = 0, len = addedFlags.size(); i < len; i++) {
			if (addedFlags.valueAt(i)) {
				hideFragment(addedFlags.keyAt(i));
			}
		}
	}

    private void registerLifecycleCallbacks() {
        if(fragmentManager == null) {
            return;
        }
        // The true flag makes the callbacks fire for nested child fragments too.
        fragmentManager.registerFragmentLifecycleCallbacks(lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

            @Override
            public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentPreAttached(fm, f, context);
                // A new timing record is started at pre-attach, replacing any earlier one for the
                // same class name.
                ActivityTiming timing = new ActivityTiming();
                // 类名
                timing.setActivityName(f.getClass().getSimpleName());
                // 生命creata时间
                timing.setCreateTime(System.currentTimeMillis());
                loadTimers.put(f.getClass().getSimpleName(), timing);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentPreAttached");
            }


            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                // 取之前保存的对象
                ActivityTiming timing = loadTimers.get(f.getClass().getSimpleName());
                // A fragment with no record, for example one attached before registration, is
                // skipped.
                if (timing == null) {
                    return;
                }
                //onViewCreated开始时间
                timing.setStartTime(System.currentTimeMillis());

                // 又重新放入对象
                loadTimers.put(f.getClass().getSimpleName(), timing);
                // Logs the duration ActivityTiming reports once the start time has been set.
                Logger.log("页面耗时：", f.getClass().getSimpleName() + "花费 " + timing.getDuration());

                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentViewCreated");
            }


            // This and the remaining callbacks only log the event with the fragment's simple class
            // name.
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                super.onFragmentAttached(fm, f, context);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentAttached");
            }

            @Override
            public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentPreCreated(fm, f, savedInstanceState);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentPreCreated");
            }

            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentCreated(fm, f, savedInstanceState);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentCreated");
            }

            @Override
            public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                super.onFragmentActivityCreated(fm, f, savedInstanceState);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentActivityCreated");
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                super.onFragmentStarted(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentStarted");
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                super.onFragmentResumed(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentResumed");
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                super.onFragmentPaused(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentPaused");
            }

            @Override
            public void onFragmentStopped(FragmentManager fm, Fragment f) {
                super.onFragmentStopped(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentStopped");
            }

            @Override
            public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
                super.onFragmentSaveInstanceState(fm, f, outState);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentSaveInstanceState");
            }

            @Override
            public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentViewDestroyed(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentViewDestroyed");
            }


            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                super.onFragmentDestroyed(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentDestroyed");
            }

            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                super.onFragmentDetached(fm, f);
                Logger.log("生命周期 LIFECYCLE", f.getClass().getSimpleName() + " onFragmentDetached");
            }

        }, true);
    }

    /**
     * Clears the fragment list passed to the constructor and nulls fragmentManager, so any later
     * switchTo call throws a NullPointerException; call it once, last.
     */
    public void release() {
        if (lifecycleCallbacks != null && fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallbacks);
        }
        fragmentManager = null;
        lifecycleCallbacks = null;
        transaction = null;
        fragments.clear();
        fragments = null;
        addedFlags.clear();
        addedFlags = null;
    }
}
