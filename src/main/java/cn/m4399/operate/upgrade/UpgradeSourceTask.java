/*
 * Gathers what the server needs to decide on an upgrade: in the background it takes the installed
 * apk's path, picks a download directory, hashes the installed apk and hands all three to
 * UpgradeChecker.checkUpgrade. onPreExecute and onPostExecute forward the start and the result to
 * the progress callback on the UI thread.
 */
package cn.m4399.operate.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Md5Utils;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.PackageUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.UpgradeProgress;

import java.io.File;

class UpgradeSourceTask extends AsyncTask<Void, Void, ApiResult<UpgradeModel>> {

    private final UpgradeProgress<UpgradeInfo> progress;

    UpgradeSourceTask(UpgradeProgress<UpgradeInfo> progress) {
        this.progress = progress;
    }

    @Override
    protected void onPostExecute(ApiResult<UpgradeModel> result) {
        progress.onFinished(result.getCode(), result.getMessage(), result.getData());
    }

    @Override
    protected void onPreExecute() {
        progress.onStart();
    }

    @Override
    protected ApiResult<UpgradeModel> doInBackground(Void... voids) {
        String orig = getSourceDir();

        String downloadDir;
        // Without the installed apk path there is nothing to hash or patch, so code 3 is returned.
        if (orig == null) {
            return new ApiResult<>(3, false,
                    ResUtils.getStringId("m4399_ope_upd_check_source_error"));
        } else {
            // Choose the download directory for the upgrade files.
            downloadDir = getTargetDir(orig);
        }

        return UpgradeChecker.checkUpgrade(orig,
                Md5Utils.fileMd5(new File(orig)), downloadDir);
    }

    private String getSourceDir() {
        ApplicationInfo info = PackageUtils.getApplicationInfo2();
        return (info != null) ? info.sourceDir : null;
    }

    private String getTargetDir(String orig) {
        String downloadDir = OperateSdk.getOptions().downloadDirName;
        Context appContext = OperateSdk.getAppContext();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcard = appContext.getExternalFilesDir(null);
            if (null != sdcard && sdcard.exists()) {
                StatFs sf = new StatFs(sdcard.getPath());
                // Both sides are in megabytes: the apk's bytes shifted right by 20, free space as
                // blocks/1024 times block size/1024; e.g. 2,000,000 free 4096-byte blocks give
                // 1953 × 4 = 7812, while a 40 MB apk needs more than 60.
                long end = new File(orig).length() >> 20;
                double start = (sf.getAvailableBlocks() >> 10) * (sf.getBlockSize() >> 10);
                // Use external storage only if its free space exceeds 1.5 times the source apk size.
                if (start > (end * 1.5)) {
                    return sdcard.getAbsolutePath() + File.separator + downloadDir;
                }
            }
        }

        // If not available, then use the temporary directory of internal storage.
        String internal = appContext.getCacheDir().getAbsolutePath() + File.separator + downloadDir;
        FileUtils.createDirs(internal);
        FileUtils.clearFile(internal);
        return internal;
    }
}
