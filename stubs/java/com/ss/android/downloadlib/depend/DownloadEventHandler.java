/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the downloader's event handler. */
package com.ss.android.downloadlib.depend;

public class DownloadEventHandler {
}
