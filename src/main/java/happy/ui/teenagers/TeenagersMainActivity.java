/*
 * Shows the teen list web page and runs a TeenagerTimerTask from creation until destruction. Its
 * quit button opens SetPasswordActivity in remove mode, so leaving teen mode requires the
 * password.
 */
package happy.ui.teenagers;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.base.BaseMainActivity;
import com.huanle.live.R;

import happy.util.LiveApiUrls;
import happy.view.combinationView.HappyWebView;

import java.util.Timer;

/**
 * 验证密码成功后进入本界面；
 */
public class TeenagersMainActivity extends BaseMainActivity {
    private TeenagerTimerTask timerTask;
    private Timer timer;
    private static final String LOG_TAG = "TeenagerMainActivity";
    private HappyWebView webView;

    /**
     * Back is consumed only when the web view exists and its goBack returns true.
     */
    @Override
    public boolean handleBackKey(int keyCode) {
        return webView != null && webView.goBack();
    }

    @Override
    protected void onDestroy() {
        Log.i(LOG_TAG, "onDestroy: ");
        // Both the task and the timer are cancelled so that no check opens a password page after
        // this screen is gone.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (webView != null) {
            webView.destroyWebView(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenagers_main);
        initWebView();
        initTimer();
        findViewById(R.id.teen_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeenagersMainActivity.this, SetPasswordActivity.class);
                intent.putExtra("type", SetPasswordActivity.TYPE_REMOVE_TEEN);
                startActivity(intent);
            }
        });
    }

    private void initWebView() {
        webView = (HappyWebView) findViewById(R.id.web);
        webView.setShowProgress(false);
        webView.loadUrl(LiveApiUrls.yongListUrl());
    }

    /**
     * Runs the first check at once and then every CHECK_INTERVAL_MS; that first run adds no use
     * time.
     */
    private void initTimer() {
        timerTask = new TeenagerTimerTask(this);
        timer = new Timer();
        timer.schedule(timerTask, 0, TeenagerTimerTask.CHECK_INTERVAL_MS);
    }

}
