/*
 * initData runs after BaseActivity's setup, including handleIntent, and before a subclass's code
 * that follows its super.onCreate.
 */
package com.base;

import android.os.Bundle;

/**
 * 直播间等页面的Activity基类
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    protected void initData() {
    }
}
