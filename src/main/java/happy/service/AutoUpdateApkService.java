/*
 * Downloads an APK from the URL in the start intent and hands it to the system package installer.
 * onHandleIntent reads the "url" extra and makes sure the download directory exists. downloadApk
 * then deletes any earlier file of the same name and starts an asynchronous GET that streams into
 * that file. On success installApk opens the file with an ACTION_VIEW intent. From Android 7.0 the
 * file goes out as a FileProvider content URI with read permission granted, since plain file URIs
 * are refused there; older versions get a file URI.
 */
package happy.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import happy.application.AppStatus;
import happy.util.LogUtil;

import java.io.File;

public class AutoUpdateApkService extends IntentService
{
    private static final String logTag = AutoUpdateApkService.class.getSimpleName();
    /**
     * Built from the external storage root once, when the class loads; every download ends up in
     * the same fixed file name below it.
     */
    private static final String downloadDir = Environment.getExternalStorageDirectory() + "/happy88/download/";
    private static final String apkFileName = "live.apk";

    /**
     * The GET started with this client runs asynchronously, so onHandleIntent returns before the
     * download finishes and installation happens later in the handler callback.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();

    public AutoUpdateApkService()
    {
        super(logTag);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent)
    {
        String url = intent.getStringExtra("url");

        LogUtil.d(logTag, "==update== 10 url = " + url);
        // A missing or empty url does nothing: no directory, no download, no install.
        if (!TextUtils.isEmpty(url)) {
            File downloadDirFile = new File(downloadDir);
            if (!downloadDirFile.exists()) {
                downloadDirFile.mkdirs();
            }

            downloadApk(url);
        }

    }

    private void downloadApk(String url)
    {
        File download = new File(downloadDir, apkFileName);
        LogUtil.d(logTag, "==update== 11 download = " + download.getPath());
        // The response handler below is built with its append flag set, so without this delete the
        // new bytes would be added after an old APK.
        if (download.exists()) {
            download.delete();
        }

        com.loopj.android.http.RequestParams params = new RequestParams();
        httpClient.get(url, params, new FileAsyncHttpResponseHandler(download, true) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                LogUtil.d(logTag, "==update== 13 fail");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                LogUtil.d(logTag, "==update== 12 download onSuccess = " + file.getPath());
                // Runs only once the whole file is written; a failed download only logs and
                // installs nothing.
                installApk(AppStatus.instance, file.getPath());
            }

        });
    }

    private void installApk(Context context, String filePath)
    {
        LogUtil.d(logTag, "==update== 14 installApk = " + filePath);
        File file = new File(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A new task is required because the installer activity is started from a non-activity
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //兼容android 7.0，使用FileProvider获取文件的uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority, package name plus ".fileProvider", must match a FileProvider declared
            // for the app, or getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(this, AppStatus.instance.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
        LogUtil.d(logTag, "==update== 15 over");
    }


}
