/* Stand-in for the outside download engine (com.ss.android), which no registry serves: device checks: free space and installed packages. */
package com.ss.android.downloadlib.utils;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadGlobal;

public class ThreadUtils {
    /** Free bytes where downloads land, or fallback when that can't be read. */
    public static long getAvailableSpace(long fallback) {
        long space = AdDownloadGlobal.getContext().getFilesDir().getUsableSpace();
        return space > 0 ? space : fallback;
    }

    public static boolean isInstalled(DownloadModel model) {
        if (TextUtils.isEmpty(model.getPackageName())) {
            return false;
        }
        try {
            AdDownloadGlobal.getContext().getPackageManager().getPackageInfo(model.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
