/*
 * Activity base that builds a TitleBar right after any setContentView call, when the layout has a
 * title_layout frame, and wires its left button to onBackClick. The setters below change the title
 * text and buttons and return without effect when no title frame was found.
 */
package com.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.huanle.live.R;

import happy.util.ViewUtils;
import happy.view.TitleBar;

/**
 * 带TitleBar的Activity基类
 */
public abstract class BaseTitleActivity extends BaseActivity {
    protected TitleBar titleBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initTitleBar();
    }

    protected void initTitleBar() {
        FrameLayout titleLayout = (FrameLayout) findViewById(R.id.title_layout);
        if (titleLayout == null) {
            return;
        }
        titleBar = new TitleBar(titleLayout, "", true);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick();
            }
        });
    }

    /**
     * 设置标题
     */
    public void setTitleText(String text) {
        if (titleBar == null) return;
        // A null or empty title is shown as an empty string.
        if (TextUtils.isEmpty(text)) text = "";
        titleBar.getTitleText().setText(text);
    }

    /**
     * 设置左功能按钮点击事件
     */
    public void setLeftClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so the onBackClick handler set in initTitleBar stays in
        // place.
        if (listener == null || titleBar == null) return;
        titleBar.getLeftButton().setOnClickListener(listener);
    }

    /**
     * 设置右功能按钮点击事件
     */
    public void setRightClickListener(View.OnClickListener listener) {
        // The right button's visibility follows whether listener is non-null.
        if (titleBar == null) return;
        // 是否显示右按键
        ViewUtils.setViewGone(titleBar.getRightButton(), listener != null);
        titleBar.getRightButton().setOnClickListener(listener);
    }

    /**
     * 设置右功能按钮点击事件
     *
     * @param content 按钮内容
     */
    public void setRightClickListener(View.OnClickListener listener, Object content) {
        if (titleBar == null) return;
        // 是否显示右按键
        ViewUtils.setViewGone(titleBar.getRightButton(), listener != null);
        titleBar.getRightButton().setOnClickListener(listener);
        // content may be a String or an Integer string resource id; any other type leaves the
        // button text unchanged.
        if (content instanceof String) {
            titleBar.getRightButton().setText((String) content);
        } else if (content instanceof Integer) {
            titleBar.getRightButton().setText((int) content);
        }
    }
}
