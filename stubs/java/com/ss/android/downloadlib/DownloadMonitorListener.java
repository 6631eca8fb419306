/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the monitor that errors are reported to; it logs them. */
package com.ss.android.downloadlib;

import android.util.Log;

public class DownloadMonitorListener {
    public void report(Throwable throwable, String message) {
        Log.w("DownloadMonitor", message, throwable);
    }
}
