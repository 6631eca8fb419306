/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the cache sync listener. */
package com.ss.android.downloadlib.depend;

public class DownloadCacheSyncListener {
}
