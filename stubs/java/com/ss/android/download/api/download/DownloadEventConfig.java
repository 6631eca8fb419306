/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the event config type. */
package com.ss.android.download.api.download;

public interface DownloadEventConfig {
}
