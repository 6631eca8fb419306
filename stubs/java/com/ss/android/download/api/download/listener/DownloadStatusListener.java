/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the global status listener type. */
package com.ss.android.download.api.download.listener;

public interface DownloadStatusListener {
}
