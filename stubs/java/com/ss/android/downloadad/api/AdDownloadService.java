/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the ad download service type. */
package com.ss.android.downloadad.api;

public interface AdDownloadService {
}
