/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the provider of the download settings. */
package com.ss.android.downloadlib;

import com.ss.android.download.api.DownloadSettings;

public class DownloadSettingsProvider {
    private static final DownloadSettings SETTINGS = new DownloadSettings();

    public static DownloadSettings getSettings() {
        return SETTINGS;
    }
}
