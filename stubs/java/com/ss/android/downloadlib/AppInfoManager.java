/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the host app's information. */
package com.ss.android.downloadlib;

import android.provider.Settings;

import com.ss.android.downloadlib.addownload.AdDownloadGlobal;

public class AppInfoManager {
    private static final AppInfoManager INSTANCE = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(AdDownloadGlobal.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
