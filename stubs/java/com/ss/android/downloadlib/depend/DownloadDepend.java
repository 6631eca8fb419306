/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the downloader's dependency on the host app. */
package com.ss.android.downloadlib.depend;

import android.content.Context;

public class DownloadDepend {
    private final Context context;

    public DownloadDepend(Context context) {
        this.context = context;
    }
}
