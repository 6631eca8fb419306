/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the
 * downloader. A download is a GET of its URL (http, https or file) into files/downloads/ID/NAME on a
 * worker thread, ID being the URL's own, so URLs ending in one name keep apart files; the records are
 * kept here by URL, for the life of the process. */
package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.downloadlib.depend.DownloadCacheSyncListener;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    private static Downloader instance;

    private final Context context;
    private final Map<String, DownloadInfo> infos = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "Downloader");
        thread.setDaemon(true);
        return thread;
    });
    private DownloadCacheSyncListener cacheSyncListener;

    private Downloader(Context context) {
        this.context = context;
    }

    public static synchronized Downloader getInstance(Context context) {
        if (instance == null) {
            instance = new Downloader(context.getApplicationContext());
        }
        return instance;
    }

    public void registerDownloadCacheSyncListener(DownloadCacheSyncListener listener) {
        cacheSyncListener = listener;
    }

    /** The record for url, if its file is named name; a null name matches any. */
    public DownloadInfo getDownloadInfo(String url, String name) {
        DownloadInfo info = infos.get(url);
        return info != null && (name == null || name.equals(info.name)) ? info : null;
    }

    public List<DownloadInfo> getUnCompletedDownloadInfosWithMimeType(String mimeType) {
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo info : infos.values()) {
            if (info.status != DownloadStatus.DONE && info.mimeType.equals(mimeType)) {
                list.add(info);
            }
        }
        return list;
    }

    public List<DownloadInfo> getAllDownloadInfo() {
        return new ArrayList<>(infos.values());
    }

    /** Starts downloading url into the file name, unless it is running or already done. */
    public void start(String url, String name) {
        DownloadInfo old = infos.get(url);
        if (old != null && (old.status == DownloadStatus.RUNNING || old.status == DownloadStatus.DONE && old.file.exists())) {
            return;
        }
        File dir = new File(new File(context.getFilesDir(), "downloads"),
                UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
        final DownloadInfo info = new DownloadInfo(url, name, new File(dir, name), DownloadConstants.MIME_TYPE);
        infos.put(url, info);
        executor.execute(() -> run(info));
    }

    private void run(DownloadInfo info) {
        info.file.getParentFile().mkdirs();
        try (InputStream in = new URL(info.url).openStream(); OutputStream out = new FileOutputStream(info.file)) {
            byte[] buffer = new byte[8192];
            for (int n; info.status == DownloadStatus.RUNNING && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            if (info.status == DownloadStatus.RUNNING) {
                info.status = DownloadStatus.DONE;
            }
        } catch (IOException e) {
            info.status = DownloadStatus.FAILED;
            info.file.delete();
        }
    }

    /** Stops the download of url: paused with its file kept, or else dropped with its file. */
    public void cancel(String url, boolean keep) {
        DownloadInfo info = keep ? infos.get(url) : infos.remove(url);
        if (info == null) {
            return;
        }
        if (!keep) {
            info.status = DownloadStatus.FAILED;
            info.file.delete();
        } else if (info.status == DownloadStatus.RUNNING) {
            info.status = DownloadStatus.PAUSED;
        }
    }
}
