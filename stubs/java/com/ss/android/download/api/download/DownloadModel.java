/* Stand-in for the outside download engine (com.ss.android), which no registry serves: what is to be downloaded: its URL, id, app package and extra data. */
package com.ss.android.download.api.download;

import org.json.JSONObject;

public class DownloadModel {
    private final String downloadUrl;
    private final long id;
    private final String packageName;
    private final JSONObject extra;

    public DownloadModel(String downloadUrl, long id, String packageName, JSONObject extra) {
        this.downloadUrl = downloadUrl;
        this.id = id;
        this.packageName = packageName;
        this.extra = extra;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public JSONObject getExtra() {
        return extra;
    }
}
