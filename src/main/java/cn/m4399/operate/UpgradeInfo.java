package cn.m4399.operate;

/**
 * UpgradeInfo as the callback data of doCheck(), it mainly contains all info of
 * the upgrade: e.g. {@link #patchUrl()} stands for the url address of patch,
 * and {@link #upgradeType()} stands for the upgradeType is patch or apk.
 */
public class UpgradeInfo {
    public static final int UPGRADE_TYPE_APK = 0;
    public static final int UPGRADE_TYPE_PATCH = 1;
    /**
     * These are the values compared against code().
     */
    public static final int STATUS_NEED_UPGRADE = 200;
    public static final int STATUS_UP_TO_DATE = 10501;
    public static final int STATUS_AUTO_CHECK_ONLY = 199;

    protected int code;
    protected String message;
    protected String upgradeMsg;
    protected long dateline;
    protected boolean compel; // The flag whether it is the forced update.
    protected String title;
    protected String apkName;
    protected String apkVersionName; // The apk version name of new version.
    protected int apkVersionCode; // The apk version code of new version.
    protected String apkMd5; // The MD5 of apk.
    protected String apkSize; // The apk size.
    protected long apkSizeByte; // The apk size in byte.
    protected String apkUrl; // The download address of apk.
    protected String patchMd5; // The MD5 of patch.
    protected String patchSize; // The patch size.
    protected long patchSizeByte; // The patch size in byte.
    protected String patchVersionName;
    protected String patchName;
    protected String patchUrl; // The download address of patch.
    protected String tempFilePath;
    protected int upgradeType; // The upgrade type: {@link #UPGRADE_TYPE_PATCH} and {@link #UPGRADE_TYPE_APK}.
    protected String patchFilePath;
    protected boolean apkPrepared;
    protected boolean patchPrepared;

    public String apkMd5() {
        return apkMd5;
    }

    public String apkSize() {
        return apkSize;
    }

    public long apkSizeByte() {
        return apkSizeByte;
    }

    public String apkUrl() {
        return apkUrl;
    }

    public int apkVersionCode() {
        return apkVersionCode;
    }

    public String apkVersionName() {
        return apkVersionName;
    }

    public int code() {
        return code;
    }

    public long dateline() {
        return dateline;
    }

    /**
     * True when either the apk or the patch file is already prepared.
     */
    public boolean havePreparedFile() {
        return apkPrepared || patchPrepared;
    }

    public boolean isCompel() {
        return compel;
    }

    public String message() {
        return message;
    }

    public String patchMd5() {
        return patchMd5;
    }

    public String patchSize() {
        return patchSize;
    }

    public long patchSizeByte() {
        return patchSizeByte;
    }

    public String patchUrl() {
        return patchUrl;
    }

    public String tempFilePath() {
        return tempFilePath;
    }

    public String upgradeMsg() {
        return upgradeMsg;
    }

    /**
     * @return the size in byte of the file to upgrade with, patch file or apk file.
     */
    public float upgradeSize() {
        if (upgradeType == UPGRADE_TYPE_PATCH) {
            return patchSizeByte;
        } else {
            return apkSizeByte;
        }
    }

    public int upgradeType() {
        return upgradeType;
    }
}
