/*
 * Downloads an update APK in the background while showing its progress in notification id 2, then
 * installs it or reports failure. onPreExecute builds the notification. doInBackground streams the
 * file from a URL built from AppStatus.mobileBaseUrl and the AppUpdater version into external
 * storage, updating the progress bar after each buffer. onPostExecute cancels the notification
 * before calling AppUpdater.forceInstall on success or showing a toast. The counter field is
 * shared by showNotification, updateProgress and onPostExecute to decide when the notification is
 * rebuilt.
 */
package happy.task;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;

import com.huanle.live.R;

import happy.application.AppConstants;
import happy.application.AppStatus;
import happy.entity.NotificationConfig;
import happy.ui.MainActivity;
import happy.util.AppUpdater;
import happy.util.LogUtil;
import happy.util.NotificationHelper;
import happy.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApkDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    // 已下载的字节数
    private long downloadedBytes = 0L;
    // 文件总大小
    private long totalLength = 0L;
    // 上下文对象
    private Context context;
    /**
     * Incremented by showNotification and by each progress update; every hundredth update resets
     * it to zero after rebuilding the notification.
     */
    int counter;
    // 通知对象
    private Notification notification;
    // 通知配置对象
    NotificationConfig notificationConfig;
    // 通知RemoteViews对象
    RemoteViews remoteViews;

    public ApkDownloadTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showNotification();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        String sAPKUrl;
        try {
            // Any failure while building the URL ends the task with false, which onPostExecute
            // turns into the failure toast.
            sAPKUrl = AppStatus.mobileBaseUrl
                    + "03/android/"+AppUpdater.apkVersionName+"/happy88V"+AppUpdater.apkVersionName+"_"+AppConstants.appIdString+"_"+AppConstants.appIdString+".apk";
        } catch (Exception e) {
            return false;
        }
        LogUtil.debug("下载地址sAPKUrl = " + sAPKUrl + "\n下载中...");
        HttpClient httpClient = new DefaultHttpClient();
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        HttpGet httpGet = new HttpGet(sAPKUrl);
        try {
            // Showing 0% before the request starts puts the progress bar on screen while the
            // connection is opened.
            updateProgress(0);
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            totalLength = httpEntity.getContentLength();
            LogUtil.debug("length " + totalLength);
            InputStream inputStream = httpEntity.getContent();
            if (inputStream != null) {
                File apkFile = new File(Environment.getExternalStorageDirectory(), AppUpdater.apkFileName);
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(apkFile);
                    // Reads happen in chunks of up to 10240 bytes, and the progress bar is updated
                    // after each chunk is written.
                    byte[] buffer = new byte[10240];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                        downloadedBytes += len;
                        // Multiplying by 100L in long arithmetic before dividing keeps the
                        // percentage whole: 5,120,000 of 10,240,000 bytes gives 50.
                        updateProgress((int) (downloadedBytes * 100L / totalLength));
                        outputStream.flush();
                    }
                } finally {
                    // The nested finally closes the input stream even if closing the output stream
                    // throws.
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } finally {
                        inputStream.close();
                    }
                }
                return true;
            } else {
                // A response without content counts as a failed download.
                return false;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage() + "下载失败" + e.getCause());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage() + "下载失败1" + e.getCause());
        }
        // Both catch blocks only log, so any request or I/O error also ends with false.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        counter = 0;
        // The progress notification is removed whether the download worked or not.
        NotificationHelper.notificationManager.cancel(2);
        if (aBoolean) {
            AppUpdater appUpdater = new AppUpdater(context);
            appUpdater.forceInstall();
        } else {
            //弹框提示下载失败
            ToastUtils.showToast("下载失败");
        }
    }

    /**
     * 显示通知
     */
    private void showNotification() {
        counter++;
        Intent downLoadIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, downLoadIntent, 0);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.down_notice);
        remoteViews.setTextViewText(R.id.down_notice_apk_name,AppUpdater.apkFileName);
        notificationConfig = NotificationConfig.getDefault(context, null, remoteViews, "", "");
        notificationConfig.setOnGoing(true);
        notificationConfig.setmPendingIntent(pendingIntent);
        notificationConfig.setmRemoteViews(remoteViews);
         notificationConfig.setTickerText("正在下载");
        notification = NotificationHelper.buildNotification(context, notificationConfig, "happy_no_alert");
    }


    /**
     * 更新下载进度
     *
     * @param progress
     */
    private void updateProgress(int progress) {
        counter++;
        // Every hundredth call replaces the RemoteViews and rebuilds the notification from the
        // same config before the new progress is applied.
        if (counter % 100 == 0) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.down_notice);
            notificationConfig.setmRemoteViews(remoteViews);
            counter = 0;
            notification = NotificationHelper.buildNotification(context, notificationConfig, "happy_no_alert");
        }
        remoteViews.setProgressBar(R.id.down_notice_progress, 100, progress, false);
        remoteViews.setTextViewText(R.id.down_notice_pbar, progress + "%");
        // Reposting under id 2 replaces the existing notification instead of adding a new one.
        NotificationHelper.notificationManager.notify(2, notification);
    }
}
