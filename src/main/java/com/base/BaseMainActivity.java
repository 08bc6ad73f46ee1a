/*
 * Base for the main screen: on creation it requests user details and tags crash reports with the
 * current user's ID, and it turns Back into a press-twice-to-exit gesture. A subclass can take
 * Back first by overriding handleBackKey to return true.
 */
package com.base;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.huanle.live.R;
import com.tencent.bugly.crashreport.CrashReport;

import happy.net.ApiRequests;
import happy.application.AppStatus;
import happy.counter.AppCounter;
import happy.util.ToastUtils;

/**
 * 主页基类
 */
public abstract class BaseMainActivity extends BaseActivity {
    private long touchTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiRequests.fetchUserDetail(265);
        CrashReport.setUserId(AppStatus.getUserInfo().GetID());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断是否双击，打算退出app
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 监听回退键
            if (handleBackKey(keyCode)) return true;
            // A second Back within 2000 ms of the last toast sends two counter events and exits; a
            // later one shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - touchTime) > 2000) {
                ToastUtils.showToast(getString(R.string.press_again));
                touchTime = System.currentTimeMillis();
            } else {
                AppCounter.sendEvent(6);
                AppCounter.sendEvent(8);
                AppStatus.exitApp((Context) this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回退键监听
     */
    public boolean handleBackKey(int keyCode) {
        return false;
    }
}
