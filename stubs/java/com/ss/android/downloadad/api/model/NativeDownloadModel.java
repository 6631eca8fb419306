/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the model the engine keeps for a bound download. */
package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.download.DownloadModel;

public class NativeDownloadModel {
    private final DownloadModel model;

    public NativeDownloadModel(DownloadModel model) {
        this.model = model;
    }

    public DownloadModel toDownloadModel() {
        return model;
    }
}
