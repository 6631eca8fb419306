/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the download request interceptor. */
package com.ss.android.downloadlib.depend;

public class DownloadInterceptor {
}
