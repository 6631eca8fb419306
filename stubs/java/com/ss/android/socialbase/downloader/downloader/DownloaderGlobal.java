/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the downloader's global settings. */
package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.downloadlib.depend.DownloadInterceptor;

public class DownloaderGlobal {
    private static DownloadInterceptor interceptor;

    public static void setInterceptor(DownloadInterceptor downloadInterceptor) {
        interceptor = downloadInterceptor;
    }
}
