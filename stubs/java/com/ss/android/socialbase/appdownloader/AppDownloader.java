/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the app downloader over Downloader. */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.downloadlib.DownloadMonitorListener;
import com.ss.android.downloadlib.addownload.DownloaderNetworkConfig;
import com.ss.android.downloadlib.channel.ChannelParamsProvider;
import com.ss.android.downloadlib.depend.DownloadCacheSyncListener;
import com.ss.android.downloadlib.depend.DownloadDepend;
import com.ss.android.downloadlib.depend.DownloadEventHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;

public class AppDownloader {
    private static final AppDownloader INSTANCE = new AppDownloader();

    private String configName;
    private DownloadEventHandler eventHandler;
    private DownloadDepend depend;
    private DownloadMonitorListener monitor;
    private DownloadCacheSyncListener cacheSyncListener;
    private DownloaderNetworkConfig networkConfig;
    private ChannelParamsProvider channelParamsProvider;

    public static AppDownloader getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String configName, DownloadEventHandler eventHandler, DownloadDepend depend,
                     DownloadMonitorListener monitor) {
        Downloader.getInstance(context);
        this.configName = configName;
        this.eventHandler = eventHandler;
        this.depend = depend;
        this.monitor = monitor;
    }

    public void setCacheSyncListener(DownloadCacheSyncListener listener) {
        cacheSyncListener = listener;
    }

    public void setNetworkConfig(DownloaderNetworkConfig config) {
        networkConfig = config;
    }

    public void setChannelParamsProvider(ChannelParamsProvider provider) {
        channelParamsProvider = provider;
    }

    public List<DownloadInfo> getAllDownloadInfo(Context context) {
        return Downloader.getInstance(context).getAllDownloadInfo();
    }

    public DownloadInfo getDownloadInfo(Context context, String url) {
        return Downloader.getInstance(context).getDownloadInfo(url, null);
    }
}
