/*
 * Keeps the attached context and hands the arguments bundle to readArguments once, in onCreate.
 */
package com.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    /** 列表类型，子类按需赋值 */
    protected int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored on attach, so it is available from onCreate onward.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readArguments is skipped when no arguments were set.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
    }

    /**
     * 读取 setArguments 传入的参数
     */
    protected void readArguments(Bundle bundle) {
    }
}
