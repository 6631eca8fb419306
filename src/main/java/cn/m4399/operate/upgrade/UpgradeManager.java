/*
 * Static entry points for the upgrade flow. fetchUpgradeInfo runs UpgradeSourceTask to get a
 * model, download fetches either the patch or the full apk into the model's temp path, and install
 * either opens the installer on a local apk or first merges a local patch through TaskMerge. The
 * model's prepared flags link these steps: download sets one on success and install reads them,
 * reporting an error when neither is set. showDialog opens the dialog that drives these calls.
 */
package cn.m4399.operate.upgrade;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.PackageUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;

import java.io.File;

/**
 * 应用升级管理类
 */
public class UpgradeManager {
    /**
     * Binary megabyte used by every size text; it is a float so divisions keep their fractions.
     */
    static final float BYTES_PER_MB = 1024f * 1024f;

    /**
     * 检查升级信息
     *
     * @param listener 检查升级信息的回调
     */
    public static void check(ResultConsumer<UpgradeModel> listener) {
        new UpgradeChecker().check(listener);
    }

    /**
     * 安装或合并升级文件
     *
     * @param upgradeInfo 包含升级文件路径的升级信息
     * @param progress    安装升级文件的进度回调
     */
    public static void install(final UpgradeModel upgradeInfo, final UpgradeProgress<Void> progress) {
        // A ready apk is installed at once; state 5 is reported first so the dialog shows its
        // install-now button, and code 3 follows if the installer can't be launched.
        if (upgradeInfo.hasLocalApk()) {
            progress.onProgress(5L);
            if (!PackageUtils.installApk(new File(upgradeInfo.tempFilePath()))) {
                progress.onFinished(3,
                        ResUtils.getStringById(ResUtils.getStringId("m4399_ope_upd_error_launch_apk_installer")),
                        null);
            }
        } else if (upgradeInfo.hasLocalPatch()) {
            UpgradeProgress<Void> proxyProgress = new UpgradeProgress<Void>() {

                @Override
                public void onStart() {
                    progress.onStart();
                }

                @Override
                public void onProgress(long... args) {
                    progress.onProgress(args);
                    // After a merge the model switches to the merged apk: the patch path minus
                    // ".patch" (dir/name.apk.patch becomes dir/name.apk) is the same file
                    // TaskMerge writes, so a later install goes straight to the installer instead
                    // of merging again.
                    if (args[0] == 5L) {
                        upgradeInfo.useLocalApk();
                    }
                }

                @Override
                public void onFinished(int code, String msg, Void data) {
                    progress.onFinished(code, msg, null);
                }
            };
            // 合并补丁文件
            TaskMerge mergePatch = new TaskMerge();
            mergePatch.setProgress(proxyProgress);
            // The installed apk's path serves as the merge source and the downloaded patch path as
            // the delta.
            mergePatch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, upgradeInfo.getSourceDir(), upgradeInfo.tempFilePath());
        } else {
            // Reached when neither flag is set, e.g. before any download has finished.
            progress.onFinished(3,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_ope_upd_error_no_file")),
                    null);
        }
    }

    /**
     * 弹出升级信息
     *
     * @param upgradeModel 升级信息
     */
    public static void showDialog(final UpgradeModel upgradeModel, DialogInterface.OnDismissListener listener) {
        Dialog prompt = new UpgradeDialog(SessionManager.getInstance().getCurrentActivity(), upgradeModel);
        prompt.setOnDismissListener(listener);
        prompt.show();
    }

    /**
     * 检查升级信息
     *
     * @param progress 包含升级信息的回调
     */
    public static void fetchUpgradeInfo(UpgradeProgress<UpgradeInfo> progress) {
        new UpgradeSourceTask(progress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 下载升级文件
     *
     * @param upgradeInfo 包含升级文件路径的升级信息
     * @param progress    下载升级文件的进度回调
     */
    public static void download(final UpgradeModel upgradeInfo, final UpgradeProgress<Void> progress) {
        final String targetFile = upgradeInfo.tempFilePath();
        // Adapts DownloadTask's callbacks to the progress interface; onComplete is forwarded as
        // onStart.
        ResultCallback<Void> listener = new ResultCallback<Void>() {
            @Override
            public void onComplete() {
                progress.onStart();
            }

            @Override
            public void onProgress(long... args) {
                progress.onProgress(args);
            }

            @Override
            public void onResponse(ApiResult<Void> response) {
                int code = response.getCode();
                progress.onFinished(code, response.getMessage(), response.getData());

                // APK 或补丁文件下载完成,标记为已下载好
                if (code == 0 || code == -1) {
                    // The listener hears the result before this flag is set; the dialog calls
                    // install only from a runnable posted one second later.
                    upgradeInfo.markDownloaded();
                }
            }
        };

        AsyncTask<String, Long, ApiResult<Void>> task = new DownloadTask(listener);

        // If FileUtils.mkdirs fails for the target path, code 3 is reported and no task starts.
        if (!FileUtils.mkdirs(targetFile)) {
            progress.onFinished(3,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_download_error_io")),
                    null);
            return;
        }

        // The target is emptied before each attempt, so a retry writes the file from the start.
        FileUtils.clearFile(targetFile);
        // The upgrade type picks the URL and expected MD5; both kinds go to the same temp path the
        // model chose.
        if (upgradeInfo.isPatchUpgrade()) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    upgradeInfo.patchUrl(),
                    targetFile,
                    upgradeInfo.patchMd5());
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    upgradeInfo.apkUrl(),
                    targetFile,
                    upgradeInfo.apkMd5());
        }
    }
}
