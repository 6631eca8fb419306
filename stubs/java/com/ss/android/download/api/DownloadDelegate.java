/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the download delegate type. */
package com.ss.android.download.api;

public interface DownloadDelegate {
}
