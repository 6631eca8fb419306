/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the client interface that DownloadFacade implements. */
package com.ss.android.download.api;

import android.content.Context;

import com.ss.android.download.api.config.DownloadActionCallback;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.listener.DownloadStatusListener;
import com.ss.android.downloadad.api.AdConfig;
import com.ss.android.downloadad.api.AdDownloadService;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadClient {
    DownloadDelegate getDownloadDelegate();

    AdDownloadService getAdDownloadService();

    AdConfig getAdConfig();

    void bind(Context context, int status, DownloadStatusChangeListener listener, DownloadModel model);

    void bind(int status, DownloadStatusChangeListener listener, DownloadModel model);

    void action(String url, long id, int status, DownloadEventConfig eventConfig, DownloadController controller,
                DownloadActionCallback callback, IDownloadButtonClickListener listener);

    void action(String url, long id, int status, DownloadEventConfig eventConfig, DownloadController controller);

    void action(String url, long id, int status);

    void action(String url, int status, DownloadEventConfig eventConfig);

    void action(String url, long id, int status, DownloadEventConfig eventConfig, DownloadController controller,
                DownloadModel model);

    void unbind(String url, int direction);

    void cancel(String url, boolean savePauseStatus);

    void cancel(String url);

    boolean isDownloaded(String url);

    void addDownloadStatusListener(DownloadStatusListener listener);

    void removeDownloadStatusListener(DownloadStatusListener listener);

    DownloadInfo getDownloadInfo(String url);

    DownloadInfo getDownloadInfo(String url, String name);
}
