/*
 * Tracks one download by its url. start hands the url to the system DownloadManager when the
 * download directory is usable, and otherwise opens it with an ACTION_VIEW intent. It then marks
 * the task started and registers it in Downloader2.tasks under the url; cancel undoes both steps.
 * getStatus checks whether packageName is installed before it looks at the stored status.
 */
package cn.m4399.operate;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class DownloadTask {
    private static final long NO_DOWNLOAD_ID = -1;

    final String url;
    String fileName;
    long requestId;
    String filePath;
    /**
     * Status is 1 on creation and after cancel, and 2 once start runs. getStatus may also report
     * 0, and it turns status 8 back into 1 when the file is gone.
     */
    int status = 1;
    String packageName;

    DownloadTask(String url) {
        this.url = url;
        this.fileName = url.substring(url.lastIndexOf('/') + 1); // The file name is the last path segment of the url
        this.filePath = OperateSdk.getOptions().getDownloadDir() + File.separator + fileName;
    }

    public void start() {
        if (FileUtils.isDirAvailable(OperateSdk.getOptions().getDownloadDir())) {
            // requestId holds the DownloadManager id, or NO_DOWNLOAD_ID (-1) when the intent path
            // ran. cancel skips -1.
            requestId = enqueueDownloadManager(url, fileName);
        } else {
            requestId = openWithSystemIntent(url);
        }
        status = 2;
        Downloader2.tasks.put(url, this);
        Logger.debugFormat("Download start: %s, %s, %s", url, requestId, fileName);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        // An installed package reports 0 before the stored status is even consulted.
        if (!TextUtils.isEmpty(packageName) && PackageUtils.isPackageInstalled(packageName)) {
            return 0;
        }

        // Download completed, but file is deleted
        return status != 8 || (filePath != null && new File(filePath).exists()) ?
                status : 1;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UrlProjection{" +
                "url='" + url + '\'' +
                ", requestId=" + requestId +
                ", filepath='" + filePath + '\'' +
                ", pkgName='" + packageName + '\'' +
                ", status=" + status +
                '}';
    }

    public String getFilePath() {
        return filePath;
    }

    private static long enqueueDownloadManager(String uri, String fileName) {
        DownloadManager down_mg = (DownloadManager) OperateSdk.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        // The file is saved under downloadDirName inside the app's external files directory. A
        // notification shows during and after the download, and both mobile and wifi networks are
        // allowed.
        request.setDestinationInExternalFilesDir(OperateSdk.getAppContext(), File.separator + OperateSdk.getOptions().downloadDirName + File.separator, fileName);
        request.setDescription(ResUtils.getStringById(ResUtils.getStringId("m4399_download_message_download_dir")));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        // If enqueue throws, the exception is printed and control falls through to the intent
        // path, so the url is still opened.
        try {
            if (down_mg != null) {
                return down_mg.enqueue(request);
            } else {
                Logger.debugObject("DownloadManager invalid, use system intent instead");
                return openWithSystemIntent(uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debugObject("Downloading by DownloadManager failed, use system intent instead");
        return openWithSystemIntent(uri);
    }

    private static long openWithSystemIntent(String uri) {
        Intent downloader = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        downloader.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        downloader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        OperateSdk.getAppContext().startActivity(downloader);
        return NO_DOWNLOAD_ID;
    }

    /**
     * Stops the download and forgets the task, so the next request for the url starts afresh.
     */
    public void cancel() {
        // 0 is the field's default before start runs, so cancelling a task that never started does
        // not touch DownloadManager.
        if (requestId != NO_DOWNLOAD_ID && requestId != 0) {
            DownloadManager manager = (DownloadManager) OperateSdk.getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.remove(requestId);
            }
        }
        Downloader2.tasks.remove(url);
        status = 1;
    }
}
