/* Stand-in for the outside download engine (com.ss.android), which no registry serves: a download's states. */
package com.ss.android.socialbase.downloader.constants;

public class DownloadStatus {
    public static final int RUNNING = 1;
    public static final int DONE = -3;
    public static final int PAUSED = -2;
    public static final int FAILED = -1;

    public static boolean isDownloading(int status) {
        return status == RUNNING;
    }
}
