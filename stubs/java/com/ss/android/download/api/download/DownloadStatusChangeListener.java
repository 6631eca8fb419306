/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the status change listener a view binds. */
package com.ss.android.download.api.download;

public interface DownloadStatusChangeListener {
}
