/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the engine's dispatcher: bind keeps a download's model and listener, action starts the
 * download through Downloader, and the queries read Downloader's records. */
package com.ss.android.downloadlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ss.android.download.api.config.DownloadActionCallback;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.listener.DownloadStatusListener;
import com.ss.android.downloadlib.addownload.AdDownloadGlobal;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HandlerHolder {
    private static final HandlerHolder INSTANCE = new HandlerHolder();

    private final Map<String, DownloadStatusChangeListener> bound = new ConcurrentHashMap<>();
    private final List<DownloadStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static HandlerHolder getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public void bind(Context context, int status, DownloadStatusChangeListener listener, DownloadModel model) {
        ModelManager.getInstance().addModel(model);
        if (listener != null) {
            bound.put(model.getDownloadUrl(), listener);
        }
    }

    public void unbind(String url, int direction) {
        bound.remove(url);
    }

    public void action(String url, long id, int status, DownloadEventConfig eventConfig, DownloadController controller,
                       DownloadActionCallback callback, IDownloadButtonClickListener listener) {
        start(url);
    }

    public void action(String url, long id, int status, DownloadEventConfig eventConfig, DownloadController controller) {
        start(url);
    }

    public void action(String url, long id, int status) {
        start(url);
    }

    public void action(String url, long id, int status, DownloadEventConfig eventConfig, DownloadController controller,
                       DownloadModel model) {
        ModelManager.getInstance().addModel(model);
        start(url);
    }

    private void start(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        Downloader.getInstance(AdDownloadGlobal.getContext()).start(url, name != null ? name : String.valueOf(url.hashCode()));
    }

    public void cancel(String url, boolean savePauseStatus) {
        Downloader.getInstance(AdDownloadGlobal.getContext()).cancel(url, savePauseStatus);
    }

    public void cancel(String url) {
        cancel(url, false);
    }

    public boolean isDownloaded(String url) {
        DownloadInfo info = Downloader.getInstance(AdDownloadGlobal.getContext()).getDownloadInfo(url, null);
        return info != null && info.status == DownloadStatus.DONE && info.file.exists();
    }

    public void addDownloadStatusListener(DownloadStatusListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadStatusListener(DownloadStatusListener listener) {
        listeners.remove(listener);
    }
}
