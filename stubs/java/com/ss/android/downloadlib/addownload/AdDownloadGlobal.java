/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the engine's globals: the context, its settings (empty until the host puts keys in them),
 * the app info, the monitor and the HTTP service. No storage cleaner is set here. */
package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.downloadlib.AppInfoManager;
import com.ss.android.downloadlib.DownloadMonitorListener;

import org.json.JSONObject;

public class AdDownloadGlobal {
    public interface StorageCleaner {
        long getCleanableSize();
    }

    private static final JSONObject SETTINGS = new JSONObject();
    private static final DownloadMonitorListener MONITOR = new DownloadMonitorListener();
    private static final DownloaderNetworkConfig HTTP_SERVICE = new DownloaderNetworkConfig();
    private static Context context;

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getSdkVersion() {
        return "1.0";
    }

    public static JSONObject getSettings() {
        return SETTINGS;
    }

    public static StorageCleaner getStorageCleaner() {
        return null;
    }

    public static AppInfoManager getAppInfo() {
        return AppInfoManager.getInstance();
    }

    public static DownloadMonitorListener getMonitor() {
        return MONITOR;
    }

    public static DownloaderNetworkConfig getHttpService() {
        return HTTP_SERVICE;
    }
}
