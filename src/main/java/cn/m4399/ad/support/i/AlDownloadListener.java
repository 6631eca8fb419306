/*
 * Lets a web view hand its downloads to Downloader2: each file goes to the AdEngine download dir
 * under a name guessed from the url, content disposition and mime type. The start and the finish
 * status are only logged.
 */
package cn.m4399.ad.support.i;

import android.webkit.URLUtil;

import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.support.Logger;

import java.io.File;

/**
 * Downloads the files a page offers into the SDK's download dir.
 */
public class AlDownloadListener implements android.webkit.DownloadListener {

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        // A page offering a file named a.apk ends up at the download dir plus a separator plus
        // a.apk, so two downloads with the same guessed name get the same path.
        final String path = AdEngine.getInstance().getDownloadDir() + File.separator
                + URLUtil.guessFileName(url, contentDisposition, mimetype);
        Downloader2.start(url, path, new DownloadListener() {
            @Override
            public void onStart() {
                Logger.debug("Download from page: %s", url);
            }

            @Override
            public void onFinished(int status) {
                // The status is 0 done, 1 already downloaded or 2 failed, as DownloadListener
                // defines.
                Logger.debug("Downloaded from page: %s, %s, %s", url, path, status);
            }
        });
    }
}
