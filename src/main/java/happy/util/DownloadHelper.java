/*
 * Starts downloads through the system DownloadManager and reports the download id to a callback
 * supplied by the caller. Before enqueuing, findExistingDownload searches the manager's successful
 * downloads for the same URL; a record younger than CACHE_EXPIRE_MS whose local file still exists
 * is reused and reported at once, while stale records or records whose file is gone are removed. A
 * new request is hidden from the notification bar and saved either in the app's external Downloads
 * folder or in a public directory. After enqueue, an inner receiver waits for the
 * download-complete broadcast and hands the manager and id to the callback when the ids match.
 */
package happy.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * <p>
 * DownloadManager下载管理器
 * <p>
 * 1、支持下载完成后广播通知 2、支持文件存在判断
 **/
public class DownloadHelper {
    /**
     * 43200000 ms is 12 hours; a successful record whose last-modified timestamp is older than
     * this is removed instead of reused.
     */
    private static final int CACHE_EXPIRE_MS = 43200000; // ms

    /**
     * 下载文件
     *
     * @param context
     * @param url      文件下载路径
     * @param fileName 文件名称
     */
    public static long download(Context context, String url, String savePath, String fileName, DownloadCallback callback) {
        DownloadManager downloadManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // A positive id means a fresh, existing file was found; the callback fires synchronously
        // and no receiver is registered for it.
        long lastDownloadId = findExistingDownload(downloadManager, url);
        if (lastDownloadId > 0) {
            callback.onResult(downloadManager, lastDownloadId);
            return lastDownloadId;
        }

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //通知栏中不显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        if (fileName == null) {
            fileName = url.substring(url.lastIndexOf('/') + 1); // 取url最后一段作为文件名
        }
        if (savePath == null) {
            request.setDestinationInExternalFilesDir(context,
                    Environment.DIRECTORY_DOWNLOADS, fileName);
        } else {
            // Strips the external storage root so the path becomes relative to it, as
            // setDestinationInExternalPublicDir expects; if the root is "/sdcard",
            // "/sdcard/app/apk" becomes "/app/apk".
            if (savePath.contains(Environment.getExternalStorageDirectory().getPath())) {
                savePath = savePath.replace(Environment.getExternalStorageDirectory().getPath(), "");
                Log.e("savePath", savePath);
            }
            request.setDestinationInExternalPublicDir(savePath, fileName);
        }

        //通过Download_Manager 去下载文件
        long download = -1;
        // download stays -1 if enqueue throws anything other than SecurityException; on
        // SecurityException the destination is changed to a public directory named after the
        // package and enqueue is tried once more, and an exception from that retry propagates to
        // the caller.
        try {
            download = downloadManager.enqueue(request);
        } catch (SecurityException e) {
            request.setDestinationInExternalPublicDir(context.getPackageName(), fileName);
            download = downloadManager.enqueue(request);
        } catch (Exception e) {
        }

        // 监听下载完成后发送的广播
        registerCompletionCallback(context, download, callback);
        // The returned id is the enqueued one or -1; the completion result for it reaches the
        // callback later through the receiver registered just above.
        return download;
    }


    public static long download(Context context, String url, DownloadCallback callback) {
        // With savePath and fileName null, the file goes to the app's external Downloads folder
        // under the URL's last path segment.
        return download(context, url, null, null, callback);
    }

    // 获取下载记录id
    public static long findExistingDownload(DownloadManager downloadManager, String url) {
        // Scans every successful record; the first one whose COLUMN_URI equals url exactly, is
        // within the expiry window and still has its local file returns its id. Matching records
        // that are expired or have lost their file are removed and the scan goes on, so -1 comes
        // back when none qualifies.
        DownloadManager.Query query = new DownloadManager.Query();
        // SUCCESSFUL - 下载完成。
        // FAILED - 下载已失败。(无法完成)。
        // PAUSED - 下载已暂停。
        // PENDING - 已注册下载(待开始)。
        // RUNNING - 下载当前处于活动状态。
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL); // 查询下载完成的
        Cursor cursor = downloadManager.query(query);
        int uriIndex;
        int idIndex; // 获取下载uri对应数据库的表索引id
        int recordIndex;
        // A null cursor from the query is treated as no record.
        if (cursor == null) {
            return -1;
        } else {
            String str;
            uriIndex = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
            idIndex = cursor.getColumnIndex(DownloadManager.COLUMN_ID);
            recordIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        str = cursor.getString(uriIndex);
                        if (url.equals(str)) {
                            Logger.log("yu___", "数据库存在");
                            // 判断缓存文件存在是否过期
                            if (System.currentTimeMillis() - cursor.getLong(recordIndex) > CACHE_EXPIRE_MS) {
                                Logger.log("yu___", "文件存在时间过长，删除记录");
                                //下载文件存在时间过长，删除记录
                                downloadManager.remove(cursor.getLong(idIndex));
                            } else {
                                // COLUMN_LOCAL_FILENAME holds the path of the downloaded file,
                                // used to confirm it is still on disk.
                                File f = new File(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
                                if (f.exists()) {
                                    Logger.log("yu___", "文件存在");
                                    return cursor.getLong(idIndex);
                                } else {
                                    //本地文件不存在，下次重新下载
                                    downloadManager.remove(cursor.getLong(idIndex));
                                }
                            }
                        }
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return -1;
    }

    public interface DownloadCallback {
        /**
         * A null manager with id -1 is sent when the request could not be enqueued.
         */
        void onResult(DownloadManager downloadManager, long downloadId);
    }

    /**
     * 下载完成监听回调
     *
     * @param context
     * @param downloadId
     * @param callback
     */
    private static void registerCompletionCallback(Context context, long downloadId, DownloadCallback callback) {
        // On enqueue failure the caller is told at once, with a null manager and id -1.
        if (downloadId == -1) {
            callback.onResult(null, -1);
        }
        // 注册广播接收者，监听下载状态
        context.registerReceiver(new DownloadHelper().new DownloadCompleteReceiver(downloadId, callback),
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * 接受下载完成后的intent
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        /**
         * The receiver is an inner class, so registering it needs an outer DownloadHelper, which
         * registerCompletionCallback creates just for that.
         */
        private long downloadId;
        private DownloadCallback callback;

        public DownloadCompleteReceiver(long downloadId, DownloadCallback callback) {
            this.downloadId = downloadId;
            this.callback = callback;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取下载管理者
            DownloadManager downloadManger = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // A broadcast without the extra yields -1, which matches only a receiver registered
            // for -1.
            long completeDownLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The broadcast fires for every DownloadManager download, so only a matching id
            // reaches the callback and ends the listening.
            if (downloadId == completeDownLoadId) {
                callback.onResult(downloadManger, downloadId);
                // Unregistering after the first match means each receiver delivers its result at
                // most once.
                context.unregisterReceiver(this);
            }
        }
    }
}
