package cn.m4399.operate.upgrade;

import android.os.AsyncTask;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PackageUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.UpgradeProgress;

import java.io.File;

/**
 * 合并补丁文件的异步任务
 */
class TaskMerge extends AsyncTask<String, Void, ApiResult<Void>> {

    /**
     * Listener for stage updates; when null, results are only logged and no install or cleanup
     * runs.
     */
    UpgradeProgress<Void> progress;
    private String outputPath;

    public void setProgress(UpgradeProgress<Void> progress) {
        this.progress = progress;
    }

    /**
     * Stage 4 tells the listener that merging has begun. UpgradeDialog shows the merge state for
     * it.
     */
    @Override
    protected void onPreExecute() {
        if (null != progress) {
            // Ready to merge patch file into a full apk.
            progress.onProgress(4L);
        }
    }

    @Override
    protected void onPostExecute(ApiResult<Void> result) {
        if (null != progress) {
            if (result.isSuccess()) {
                // The patch was successfully merged into a full apk, install it.
                progress.onProgress(5L);
                // Stage 5 goes out before the installer is tried. The proxy in UpgradeManager uses
                // it to switch the model to the merged apk, so a failed launch can be retried as a
                // plain install.
                if (!PackageUtils.installApk(new File(outputPath))) {
                    progress.onFinished(3,
                            ResUtils.getStringById(ResUtils.getStringId("m4399_ope_upd_error_launch_apk_installer")),
                            null);
                }
            } else {
                // Merging failed.
                progress.onFinished(result.getCode(), result.getMessage(), null);

                // Delete the incomplete merged file.
                FileUtils.deleteFile(outputPath);
            }
        } else {
            Logger.debugObject("Patch merge finished, bug progress listener is null");
        }
    }

    /**
     * Arguments are the source apk path first and the patch path second. UpgradeManager.install
     * passes them in that order.
     */
    @Override
    protected ApiResult<Void> doInBackground(String... strings) {
        String orig = strings[0];
        String delta = strings[1];

        // Both the patch file and the source apk must exist.
        if (!FileUtils.fileExists(delta) || !FileUtils.fileExists(orig)) {
            return new ApiResult<>(1,
                    false,
                    ResUtils.getStringId("m4399_ope_upd_error_file_access"));
        }

        // Remove the suffix to get the merged file path.
        String orig_package_name = delta.replace(".patch", "");
        // A patch at dir/name.apk.patch gives dir/name.apk, the same path UpgradeModel.useLocalApk
        // installs from. It is set here and read in onPostExecute, which AsyncTask runs after this
        // method returns.
        outputPath = orig_package_name;

        // Remove may be corrupted or intact files that have been merged before.
        FileUtils.deleteFile(outputPath);

        // Ensure that the directory exists.
        if (!FileUtils.mkdirs(outputPath)) {
            return new ApiResult<>(1,
                    false,
                    ResUtils.getStringId("m4399_ope_upd_error_merge_io"));
        }

        // Empty the generated file.
        FileUtils.clearFile(outputPath);

        ApiResult<Void> result;
        Logger.debugFormat("%s, %s, %s", delta, orig, outputPath);
        // Only 0 from the native merge counts as success. Any other value becomes error code 2.
        if (0 == applyPatch(delta, orig, outputPath)) {
            result = ApiResult.SUCCESS;
        } else {
            result = new ApiResult<>(2,
                    false,
                    ResUtils.getStringId("m4399_ope_upd_error_merge_xdelta3"));
        }

        return result;
    }

    public static native int applyPatch(String patch, String orig, String output);

}
