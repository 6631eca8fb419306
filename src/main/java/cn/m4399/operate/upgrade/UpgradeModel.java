/*
 * Holds one upgrade response, parsed from JSON by parse, together with the local file state that
 * goes with it. prepareDownloadDir must run before downloading: it decides between a patch and a
 * full apk, sets tempFilePath and the prepared flags, and deletes leftovers from earlier attempts,
 * using a .meta file that records the MD5 last targeted. markDownloaded and useLocalApk later
 * update those flags for UpgradeManager. The source apk path is kept in the patchVersionName field
 * and its MD5 in patchName.
 */
package cn.m4399.operate.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.m4399.operate.FileUtils;
import cn.m4399.operate.Md5Utils;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResponseChecker;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.support.network.ResponseParser;

import java.io.File;

import org.json.JSONObject;

public class UpgradeModel extends UpgradeInfo implements ResponseParser {

    @Override
    public boolean isSuccess(int status, JSONObject resp) {
        // A response counts as success only with code 200 and a non-empty result.
        return new ResponseChecker()
                .requireValue(200, "code")
                .requireNonEmpty("result")
                .validate(resp);
    }

    /**
     * A leftover apk counts only if it exists, parses as a package with the expected version code
     * and matches the expected MD5.
     */
    boolean isLocalApkValid(String targetPath) {
        File targetFile = new File(targetPath);

        if (!targetFile.exists()) {
            return false;
        }

        // 校验已下载安装包的版本号
        PackageManager pm = OperateSdk.getAppContext().getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(targetPath, 0);
        if (packageInfo == null || packageInfo.versionCode != apkVersionCode) {
            return false;
        }

        // 校验安装包的 MD5
        return Md5Utils.checkMd5(targetFile.getAbsolutePath(), apkMd5);
    }

    public UpgradeModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public UpgradeModel setSourceDir(String sourceDir) {
        this.patchVersionName = sourceDir;
        return this;
    }

    public UpgradeModel setSourceMd5(String sourceMd5) {
        this.patchName = sourceMd5;
        return this;
    }

    void useLocalApk() {
        apkPrepared = true;
        // Points at dir/name.apk, the same path TaskMerge writes, so the merged file becomes the
        // install target.
        tempFilePath = patchFilePath + File.separator + localFileName() + ".apk";
    }

    private String localFileName() {
        // Only the last path part of apkName is used, e.g. "a/b/game" gives "game".
        return apkName == null ? null : new File(apkName).getName();
    }

    String getSourceDir() {
        return patchVersionName;
    }

    public boolean isPatchUpgrade() {
        // Type 1 is a patch upgrade and 0 a full apk.
        return upgradeType == 1;
    }

    @Override
    public String toString() {
        return "UpgradeModel{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", id='" + title + '\'' +
                ", dateline=" + dateline +
                ", upgradeMsg='" + upgradeMsg + '\'' +
                ", isCompel=" + compel +
                ", apkPackage='" + apkName + '\'' +
                ", versionName='" + apkVersionName + '\'' +
                ", versionCode=" + apkVersionCode +
                ", apkMd5='" + apkMd5 + '\'' +
                ", apkSize=" + apkSize +
                ", apkSizeByte=" + apkSizeByte +
                ", apkUrl='" + apkUrl + '\'' +
                ", patchMd5='" + patchMd5 + '\'' +
                ", patchUrl='" + patchUrl + '\'' +
                ", patchSize=" + patchSize +
                ", sourceDir='" + patchVersionName + '\'' +
                ", sourceMd5='" + patchName + '\'' +
                ", downloadDir='" + patchFilePath + '\'' +
                ", haveLocalApk=" + apkPrepared +
                ", haveLocalPatch=" + patchPrepared +
                ", tempFilePath='" + tempFilePath + '\'' +
                ", upgradeType=" + upgradeType +
                '}';
    }

    String metaFilePath() {
        // dir/name.meta stores the MD5 of the file last targeted, so a changed release is noticed
        // on the next check.
        StringBuilder meta = new StringBuilder()
                .append(patchFilePath)
                .append(File.separator)
                .append(localFileName())
                .append(".meta");
        return meta.toString();
    }

    public boolean isSuccess() {
        return code == 200;
    }

    void markDownloaded() {
        if (upgradeType == 1) {
            patchPrepared = true;
        } else {
            apkPrepared = true;
        }
    }

    @Override
    public void parse(JSONObject source) {
        title = source.optString("id");
        apkVersionName = source.optString("version");
        apkVersionCode = source.optInt("versioncode");
        // The server's time is in seconds and is scaled to milliseconds for Date.
        dateline = source.optLong("dateline") * 1000;
        // A missing is_compel defaults to "1", so the upgrade is then compulsory.
        compel = "1".equals(source.optString("is_compel", "1"));
        upgradeMsg = source.optString("applog");
        apkName = source.optString("packag");
        apkMd5 = source.optString("md5_file");
        apkSize = source.optString("size");
        apkSizeByte = source.optLong("size_byte");
        apkUrl = source.optString("downurl");
        patchUrl = source.optString("patch");
        patchSize = source.optString("patchSize");
        patchSizeByte = source.optLong("patchSizeByte");
        patchMd5 = source.optString("patchMd5");
    }

    boolean hasLocalPatch() {
        return patchPrepared;
    }

    public UpgradeModel setCode(int code) {
        this.code = code;
        return this;
    }

    void prepareDownloadDir(String downloadDir) {
        patchFilePath = downloadDir;

        String fileName = localFileName();
        String apkPath = downloadDir + File.separator + fileName + ".apk";
        String patchPath = downloadDir + File.separator + fileName + ".apk.patch";

        // A valid full apk takes priority over any patch: the upgrade becomes a full one and
        // nothing is deleted.
        if ((apkPrepared = isLocalApkValid(apkPath))) {
            upgradeType = 0;
            tempFilePath = apkPath;
            return;
        }

        // Read once here and compared below with the MD5 of whichever file is targeted.
        String lastMd5 = FileUtils.readText(metaFilePath());

        if (!TextUtils.isEmpty(patchUrl)) {
            // Check whether the downloaded patch file is complete.
            upgradeType = 1;
            patchPrepared = Md5Utils.checkMd5(patchPath, patchMd5);

            // Remove the residual files of the previous downloads.
            FileUtils.deleteFile(apkPath);
            tempFilePath = patchPath;

            // An MD5 different from the meta file means the release changed, so the old patch is
            // deleted and the new MD5 recorded.
            if (!patchMd5.equals(lastMd5)) {
                FileUtils.deleteFile(patchPath);
                FileUtils.writeText(metaFilePath(), patchMd5);
            }
        } else {
            upgradeType = 0;
            // Remove the residual files of the previous downloads.
            FileUtils.deleteFile(patchPath);
            tempFilePath = apkPath;

            // The same check for the full apk: a new release's MD5 removes the stale partial apk.
            if (!apkMd5.equals(lastMd5)) {
                FileUtils.deleteFile(apkPath);
                FileUtils.writeText(metaFilePath(), apkMd5);
            }
        }
    }

    boolean hasLocalApk() {
        return apkPrepared;
    }

}
