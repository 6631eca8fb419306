/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the models of the bound downloads, by URL. */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadGlobal;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModelManager {
    private static final ModelManager INSTANCE = new ModelManager();

    private final Map<String, NativeDownloadModel> models = new ConcurrentHashMap<>();

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public void addModel(DownloadModel model) {
        models.put(model.getDownloadUrl(), new NativeDownloadModel(model));
    }

    public NativeDownloadModel findModel(DownloadInfo info) {
        return models.get(info.url);
    }

    /** Drops the models that have no download record. */
    public void clearInvalidData() {
        Downloader downloader = Downloader.getInstance(AdDownloadGlobal.getContext());
        for (String url : models.keySet()) {
            if (downloader.getDownloadInfo(url, null) == null) {
                models.remove(url);
            }
        }
    }
}
