/*
 * Static helpers around downloading. It prepares the target path, starts a DownloadTask, deletes
 * files and reads a package name from an APK. start requires the parent directory and the target
 * file to exist and have their permissions adjusted before the task runs.
 */
package cn.m4399.ad.support.i;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.Logger;

import java.io.File;
import java.io.IOException;

public class Downloader2 {

    /**
     * The task goes to the thread-pool executor, so several downloads can run at once instead of
     * queueing on AsyncTask's serial executor. If preparation fails, STATUS_FAILED is reported at
     * once on the calling thread.
     */
    public static void start(String url, String targetPath, DownloadListener listener) {
        if (prepareTarget(targetPath)) {
            Logger.debug("Start download: %s, %s", url, targetPath);
            new DownloadTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, targetPath);
        } else {
            listener.onFinished(DownloadTask.STATUS_FAILED);
        }
    }

    private static boolean prepareTarget(String targetFilePath) {
        File targetFile = new File(targetFilePath);
        File parentDir = targetFile.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                Logger.warn("Create parent of target file failed: %s", targetFilePath);
                return false;
            }
        }
        // A path with no parent directory gives null here, which grantFullAccess rejects, so such
        // targets fail.
        if (!grantFullAccess(parentDir)) {
            Logger.warn("Failed to grantPermission download dir: %s", targetFilePath);
            return false;
        }

        if (!targetFile.exists()) {
            try {
                if (!targetFile.createNewFile()) {
                    Logger.warn("Create target file failed: %s", targetFilePath);
                    return false;
                }
            } catch (IOException e) {
                // The exception is only logged. The following permission step then decides the
                // outcome, since it cannot succeed on a file that does not exist.
                Logger.warn("Create target file failed: %s", targetFile.getAbsoluteFile());
            }
        }
        if (!grantFullAccess(targetFile)) {
            Logger.warn("Failed to grantPermission download dir: %s", targetFile.getAbsoluteFile());
            return false;
        }

        return true;
    }

    public static void deleteFile(String targetFilePath) {
        File targetFile = new File(targetFilePath);
        if (targetFile.exists()) {
            boolean clean = targetFile.delete();
            Logger.debug("Clean file: %s, %s", targetFile.getAbsoluteFile(), clean);
        }
    }

    /**
     * Returns null if the archive cannot be parsed or has no application info.
     */
    public static String getApkPackageName(Context context, String path) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES);
        String packageName = null;
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (appInfo != null) {
                packageName = appInfo.packageName;
            }
        }
        return packageName;
    }

    private static boolean grantFullAccess(File target) {
        if (null != target) {
            try {
                // The file becomes readable and executable by everyone, but writable only by its
                // owner. Write access is first cleared for all and then granted to the owner, so
                // the order of the two setWritable calls matters. All four calls must succeed.
                if (target.setReadable(true, false)
                        && target.setWritable(false, false)
                        && target.setWritable(true, true)
                        && target.setExecutable(true, false)) {
                    return true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

}
