/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the record of one download: its URL, file name, file, type and state. */
package com.ss.android.socialbase.downloader.model;

import com.ss.android.socialbase.downloader.constants.DownloadStatus;

import java.io.File;

public class DownloadInfo {
    public final String url;
    public final String name;
    public final File file;
    public final String mimeType;
    public volatile int status = DownloadStatus.RUNNING;

    public DownloadInfo(String url, String name, File file, String mimeType) {
        this.url = url;
        this.name = name;
        this.file = file;
        this.mimeType = mimeType;
    }

    public int getStatus() {
        return status;
    }
}
