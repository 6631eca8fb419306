/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the ad download service, a singleton. */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdDownloadService;

public class AdDownloadServiceImpl implements AdDownloadService {
    private static final AdDownloadServiceImpl INSTANCE = new AdDownloadServiceImpl();

    public static AdDownloadServiceImpl getInstance() {
        return INSTANCE;
    }
}
