/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the default delegate. */
package com.ss.android.downloadlib;

import com.ss.android.download.api.DownloadDelegate;

public class DefaultDownloadDelegate implements DownloadDelegate {
}
