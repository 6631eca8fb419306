package cn.m4399.ad.advert.action;

import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.support.i.Downloader2;

import java.io.File;

/**
 * Downloads and installs the apk of an ad.
 */
public class ApkInstaller {

    /**
     * Deletes the downloaded apks.
     */
    public static void clearCache() {
        File[] files = new File(AdEngine.getInstance().getDownloadDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                Downloader2.deleteFile(file.getAbsolutePath());
            }
        }
    }
}
