/*
 * Runs the startup work on the IntentService worker thread. A new ConfigDownloadManager first
 * fetches the base config, blocking until one host answers or all are tried. The user-log request
 * is queued next, and the "sticker_effect" preference is set to 4. onStart and onDestroy log how
 * many milliseconds the service lived.
 */
package happy.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import happy.application.AppStatus;
import happy.util.LogUtil;
import happy.util.PrefsHelper;

public class InitDownloadService extends IntentService {

    private ConfigDownloadManager configDownloader;
    private long startTime;

    public InitDownloadService() {
        super(IntentService.class.getName());
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        LogUtil.e("InitDownloadService===>服务开始");
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A new manager is built for each intent and uses the application context, which outlives
        // the service.
        configDownloader = new ConfigDownloadManager(getApplicationContext());

        configDownloader.fetchConfig();

        configDownloader.uploadLogInfo();

        PrefsHelper.instance.putInt(AppStatus.instance, "sticker_effect", 4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.e("InitDownloadService===>服务结束存活时间" + (System.currentTimeMillis() - startTime));

    }

}
