/*
 * Fragment base that, after the view is created, builds a TitleBar in rootView's title_layout
 * frame, if there is one, with its left button invisible, and manages one reusable ProgressDialog.
 * showProgress creates the dialog lazily or retitles the existing one and then shows it;
 * dismissProgress and onDestroy close it.
 */
package com.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.huanle.live.R;

import happy.view.TitleBar;

/**
 * 带TitleBar的Fragment基类
 */
public abstract class BaseTitleFragment extends BaseHallFragment {
    protected TitleBar titleBar;
    protected ProgressDialog progressDialog;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleBar();
    }

    protected void initTitleBar() {
        FrameLayout titleLayout = (FrameLayout) rootView.findViewById(R.id.title_layout);
        if (titleLayout == null) {
            return;
        }
        titleBar = new TitleBar(titleLayout, "", true);
        // INVISIBLE keeps the button's space in the layout; setLeftClickListener sets a listener
        // but does not make it visible.
        titleBar.getLeftButton().setVisibility(View.INVISIBLE);
    }

    /**
     * 创建进度框
     */
    public void createProgressDialog(String title, String content) {
        progressDialog = new ProgressDialog(context);
        // Touching outside or pressing Back can cancel the dialog, so isShowing may turn false
        // without dismissProgress being called.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
        progressDialog.setTitle(title);
        progressDialog.setMessage(content);
    }

    /**
     * 设置进度框提示内容
     */
    public void showPullLoading() {
        showProgress("", getString(R.string.pull_loading));
    }

    /**
     * 设置进度框提示内容
     */
    public void showProgress(String title, String content) {
        // The first call creates the dialog with this title and message; later calls reuse it and
        // only replace the text.
        if (progressDialog == null) {
            createProgressDialog(title, content);
        } else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(content);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 隐藏进度框
     */
    public void dismissProgress() {
        // While the fragment is hidden the dialog is left as it is, including when this is reached
        // from onDestroy.
        if (isHidden()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {
        if (titleBar == null) return;
        if (TextUtils.isEmpty(text)) text = "";
        titleBar.getTitleText().setText(text);
    }

    /**
     * 设置左功能按钮点击事件
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        if (listener == null || titleBar == null) return;
        titleBar.getLeftButton().setOnClickListener(listener);
    }


    @Override
    public void onDestroy() {
        // Closes a showing dialog before the superclass teardown, subject to the isHidden check in
        // dismissProgress.
        dismissProgress();
        super.onDestroy();
    }
}
