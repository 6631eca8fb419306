/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the action callback type. */
package com.ss.android.download.api.config;

public interface DownloadActionCallback {
}
