package cn.m4399.operate.upgrade;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.PackageUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.support.network.RequestBuilder;

/**
 * Asks the server whether a newer version of the game exists: code 200 with the upgrade data, or
 * 10501 when the installed version is the latest.
 */
class UpgradeChecker {
    private static final String UPGRADE_URL = "https://m.api.example/openapiv2/upgrade-check.html";

    /**
     * Quick check, without the source apk: the model has no download paths yet.
     */
    void check(ResultConsumer<UpgradeModel> listener) {
        // An empty md5_file is sent, and the callback's model gets no source or download paths.
        request("").execute(UpgradeModel.class, listener);
    }

    /**
     * Blocking check; on success the model knows the source apk and its download directory.
     */
    static ApiResult<UpgradeModel> checkUpgrade(String srcApk, String srcMd5, String downloadDir) {
        ApiResult<UpgradeModel> result = request(srcMd5).execute(UpgradeModel.class);
        // A failed request may carry no data, so an empty model still brings the code and message
        // back.
        UpgradeModel model = result.getData() == null ? new UpgradeModel() : result.getData();
        model.setCode(result.getCode()).setMessage(result.getMessage());
        if (result.isSuccess()) {
            // Paths are set only on success, so a failed model has no download directory.
            model.setSourceDir(srcApk).setSourceMd5(srcMd5).prepareDownloadDir(downloadDir);
        }
        return new ApiResult<>(result, model);
    }

    /**
     * Both checks send the same params; only md5_file differs.
     */
    private static RequestBuilder request(String srcMd5) {
        return RequestBuilder.create().url(UPGRADE_URL)
                .param("gamekey", OperateSdk.getOptions().appId)
                .param("sdk_version", SessionManager.getVersion())
                .param("package", OperateSdk.getAppContext().getPackageName())
                .param("versioncode", String.valueOf(PackageUtils.getVersionCode()))
                .param("md5_file", srcMd5);
    }
}
