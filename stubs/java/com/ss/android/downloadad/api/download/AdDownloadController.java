/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the ad download controller. */
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.DownloadController;

public class AdDownloadController implements DownloadController {

    public static class Builder {
        public AdDownloadController build() {
            return new AdDownloadController();
        }
    }
}
