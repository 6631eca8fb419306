/*
 * Starts downloads from URLs, also as a WebView DownloadListener, and answers each request from
 * the status tracked for that URL: start it, report it running, or install the finished file.
 * Tasks sit in a static URL-keyed map shared by all instances. Once registerCompletionReceiver has
 * run, each completion broadcast refreshes every tracked task's status and local path from
 * DownloadManager.
 */
package cn.m4399.operate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class Downloader2 implements DownloadListener {
    /**
     * The nonzero codes equal DownloadManager's STATUS_* values, because the receiver copies
     * COLUMN_STATUS straight into task.status; STATUS_NONE has no DownloadManager counterpart.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    /**
     * Uses the application context so the receiver is not bound to an activity; each call
     * registers another receiver instance.
     */
    public static void registerCompletionReceiver(Context context) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.getApplicationContext().registerReceiver(new DownloadCompleteReceiver(), filter);
    }

    public void startDownload(String url) {
        showStatusToast(new DownloadTask(url));
    }

    /**
     * User need register the download complete receiver.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        startDownload(url);
    }

    public void startNamedDownload(String url, String packageName) {
        DownloadTask task = new DownloadTask(url);
        task.setPackageName(packageName);
        showStatusToast(task);
    }


    /**
     * Returns the tracked task, or a new one for the URL that is not put into tasks, so repeated
     * misses return different objects.
     */
    public static DownloadTask getTask(String url) {
        DownloadTask task = tasks.get(url);
        if (null != task) {
            return task;
        } else {
            return new DownloadTask(url);
        }
    }

    /**
     * Only a new task gets pkg; a tracked task is returned with whatever package name it already
     * has.
     */
    public static DownloadTask getTaskOrCreate(String url, String pkg) {
        DownloadTask task = tasks.get(url);
        if (null != task) {
            return task;
        } else {
            DownloadTask task2 = new DownloadTask(url);
            task2.setPackageName(pkg);
            return task2;
        }
    }

    /**
     * Status comes from the tracked task, but the file check and start use the passed task;
     * PAUSED, FAILED and unknown codes fall to default, which starts the task again.
     */
    protected void showStatusToast(DownloadTask task) {
        DownloadTask current = getTask(task.url);
        switch (current.getStatus()) {
            case Downloader2.STATUS_NONE:
                ToastUtils.show(ResUtils.getStringId("m4399_download_toast_install_already"));
                break;

            case Downloader2.STATUS_RUNNING:
                ToastUtils.show(ResUtils.getStringId("m4399_download_toast_running"));
                break;

            case Downloader2.STATUS_SUCCESSFUL:
                if (new File(task.filePath).exists()) {
                    if (PackageUtils.installApk(task.filePath)) {
                        ToastUtils.show(ResUtils.getStringId("m4399_download_toast_success"));
                    } else {
                        ToastUtils.show(ResUtils.getStringId("m4399_download_toast_open_file"));
                    }
                } else {
                    ToastUtils.show(ResUtils.getStringId("m4399_download_toast_pending"));
                    task.start();
                }
                break;

            case Downloader2.STATUS_PENDING:
            default:
                task.start();
                ToastUtils.show(ResUtils.getStringId("m4399_download_toast_pending"));
                break;
        }
    }

    /**
     * Ignores the intent's contents and re-queries every tracked task by its requestId, so one
     * completion refreshes all of them.
     */
    private static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager manager = (DownloadManager) context.getSystemService(
                    Context.DOWNLOAD_SERVICE);
            for (Map.Entry<String, DownloadTask> entry : tasks.entrySet()) {
                DownloadTask task = entry.getValue();
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(task.requestId);
                Cursor c = manager.query(query);
                if (c.moveToFirst()) {
                    task.status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

                    String filename = null;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (null != uri) {
                            Uri uri2 = Uri.parse(uri);
                            filename = uri2.getPath();
                        }
                    } else {
                        filename = c.getString(
                                c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }

                    if (null != filename) {
                        task.filePath = filename;
                        // Keeps the text after the last slash: /sdcard/Download/a.apk gives a.apk;
                        // with no slash lastIndexOf is -1, so the whole string is kept.
                        task.fileName = filename.substring(filename.lastIndexOf('/') + 1);
                    }

                    Logger.debugFormat("Receive download completed: %s", task);
                }
                c.close();
            }
        }
    }

    /**
     * LinkedHashMap keeps insertion order for the receiver's walk; getTask and getTaskOrCreate
     * only read it.
     */
    static final Map<String, DownloadTask> tasks = new LinkedHashMap<>();
}
