/*
 * Applies the subclass theme before super.onCreate, then records the context and passes the launch
 * intent to handleIntent. All of this happens before a subclass's own onCreate body runs. It also
 * keeps one lazily created progress dialog that showLoading and hideLoading reuse.
 */
package com.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Simple name of the runtime class, so each subclass gets its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 主题须在创建视图之前设置；子类重写 getThemeResId 指定主题，默认为清单中的主题
        int themeResId = getThemeResId();
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        super.onCreate(savedInstanceState);
        context = this;
        if (getIntent() != null) {
            handleIntent(getIntent());
        }
    }

    /**
     * 读取启动参数，在子类 onCreate 的 super 调用中执行
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * 子类返回要设置的主题，0 表示沿用清单中的主题
     */
    public int getThemeResId() {
        return 0;
    }

    /**
     * 标题栏返回键
     */
    public void onBackClick() {
        // Behaves like the system back key.
        onBackPressed();
    }

    /**
     * 是否显示返回键
     */
    protected boolean shouldShowBackButton() {
        return true;
    }

    public void finishPage() {
        finish();
    }

    public void showLoading() {
        // Created on first use and then reused; a touch outside does not dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls show the dialog only once.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
