/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the download controller type. */
package com.ss.android.download.api.download;

public interface DownloadController {
}
