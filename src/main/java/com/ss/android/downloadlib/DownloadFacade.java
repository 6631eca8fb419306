/*
 * Serves as the single entry point that sets up the downloader stack once and then forwards
 * download requests. getInstance builds one instance. Its constructor stores the context globally,
 * initializes Downloader and AppDownloader with their listeners and records a start time. The
 * bind, action, unbind and cancel calls are wrapped in Runnables and queued through TaskRunner
 * before they reach the HandlerHolder. Status queries and listener registration call the handler
 * directly on the caller's thread. The remaining methods read download records, storage figures or
 * settings, or pass work to other singletons such as AdTaskManager and TaskScheduler.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.download.api.DownloadClient;
import com.ss.android.download.api.DownloadDelegate;
import com.ss.android.download.api.DownloadSettings;
import com.ss.android.download.api.config.DownloadActionCallback;
import com.ss.android.download.api.config.IDownloadButtonClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.DownloadStatusChangeListener;
import com.ss.android.download.api.download.listener.DownloadStatusListener;
import com.ss.android.downloadad.api.AdConfig;
import com.ss.android.downloadad.api.AdDownloadService;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.AdDownloadGlobal;
import com.ss.android.downloadlib.addownload.AdTaskManager;
import com.ss.android.downloadlib.addownload.DownloaderNetworkConfig;
import com.ss.android.downloadlib.addownload.action.AdActionManager;
import com.ss.android.downloadlib.addownload.model.AdRecord;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.task.AdRecordTask;
import com.ss.android.downloadlib.channel.ChannelParamsProvider;
import com.ss.android.downloadlib.depend.DownloadCacheSyncListener;
import com.ss.android.downloadlib.depend.DownloadDepend;
import com.ss.android.downloadlib.depend.DownloadEventHandler;
import com.ss.android.downloadlib.depend.DownloadInterceptor;
import com.ss.android.downloadlib.utils.TaskRunner;
import com.ss.android.downloadlib.scheme.SchemeListController;
import com.ss.android.downloadlib.utils.AsyncTaskHelper;
import com.ss.android.downloadlib.utils.ThreadUtils;
import com.ss.android.socialbase.appdownloader.AppDownloader;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderGlobal;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DownloadFacade implements DownloadClient {

    /**
     * Declared volatile so that the unsynchronized first check in getInstance sees a fully
     * constructed object that another thread published.
     */
    private static volatile DownloadFacade instance;

    private final HandlerHolder handler;

    private AdConfig adConfig;

    private DownloadSettings downloadSettings;

    private final DownloadDelegate downloadDelegate;

    private final AdDownloadService adDownloadService;

    private long startTimeMillis;

    /**
     * Uses double-checked locking. The outer null test skips the class lock once the instance
     * exists, and the inner test stops two threads that both passed the outer test from building
     * two instances. The context passed on later calls is ignored.
     */
    public static DownloadFacade getInstance(final Context context) {
        if (instance == null) {
            synchronized (DownloadFacade.class) {
                if (instance == null) {
                    // Built here, under the lock, so the caller gets it and it is built once.
                    instance = new DownloadFacade(context);
                }
            }
        }
        return instance;
    }

    /**
     * The start time is taken before initDownloader runs, so it marks when setup began. The ad
     * download service is fetched only after the downloader stack is in place.
     */
    private DownloadFacade(Context context) {
        handler = HandlerHolder.getInstance();
        downloadDelegate = new DefaultDownloadDelegate();
        startTimeMillis = System.currentTimeMillis();
        initDownloader(context);
        adDownloadService = AdDownloadServiceImpl.getInstance();
    }

    private void initDownloader(Context context) {
        // The context is stored first because every later step in this method reads it back from
        // AdDownloadGlobal.
        AdDownloadGlobal.setContext(context);
        //初始化Downloader
        Downloader.getInstance(AdDownloadGlobal.getContext());
        //清理垃圾数据
        ModelManager.getInstance().clearInvalidData();
        //初始化SocialBase
        AppDownloader.getInstance().init(AdDownloadGlobal.getContext(), "misc_config",
                new DownloadEventHandler(), new DownloadDepend(context), new DownloadMonitorListener());
        // AppDownloader and Downloader are given this one listener object, so cache sync events
        // from either side reach the same instance.
        DownloadCacheSyncListener cacheSync = new DownloadCacheSyncListener();
        AppDownloader.getInstance().setCacheSyncListener(cacheSync);
        Downloader.getInstance(context).registerDownloadCacheSyncListener(cacheSync);
        //downloader请求网络配置
        AppDownloader.getInstance().setNetworkConfig(new DownloaderNetworkConfig());
        //下载请求拦截
        DownloaderGlobal.setInterceptor(new DownloadInterceptor());
        //分渠道参数
        AppDownloader.getInstance().setChannelParamsProvider(ChannelParamsProvider.getInstance());
    }

    @Override
    public DownloadDelegate getDownloadDelegate() {
        return downloadDelegate;
    }

    @Deprecated
    public DownloadSettings getDownloadSettings() {
        // Loaded from DownloadSettingsProvider on the first call and kept in the field for later
        // calls.
        if (downloadSettings == null) {
            downloadSettings = DownloadSettingsProvider.getSettings();
        }
        return downloadSettings;
    }

    public OrderDownloader getOrderDownloader() {
        return OrderDownloader.getInstance();
    }

    public AdActionManager getAdActionManager() {
        return AdActionManager.getInstance();
    }

    public AppInfoManager getAppInfoManager() {
        return AppInfoManager.getInstance();
    }

    /**
     * Holds the time set in the constructor or by the latest resetStartTimeMillis call, in
     * milliseconds since the epoch.
     */
    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void resetStartTimeMillis() {
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public AdDownloadService getAdDownloadService() {
        return adDownloadService;
    }

    @Override
    public AdConfig getAdConfig() {
        // Fetched from AdConfigImpl on first use and cached in the field for later calls.
        if (adConfig == null) {
            adConfig = AdConfigImpl.getInstance();
        }
        return adConfig;
    }

    private HandlerHolder getDownloadHandler() {
        return handler;
    }


    /**
     * Queued through TaskRunner, so this returns before the handler binds the listener to the
     * model.
     */
    @Override
    public void bind(final Context context, final int status,
                         final DownloadStatusChangeListener listener, final DownloadModel downloadModel) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().bind(context, status, listener, downloadModel);
            }
        });
    }

    /**
     * Same as the four-argument bind, but passes a null context to the handler.
     */
    @Override
    public void bind(final int status, final DownloadStatusChangeListener listener,
                         final DownloadModel downloadModel) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().bind(null, status, listener, downloadModel);
            }
        });
    }

    /**
     * Each action overload defers the handler call through TaskRunner and returns nothing to the
     * caller. This one also forwards the action callback and the button click listener.
     */
    @Override
    public void action(final String url, final long id, final int status,
                         final DownloadEventConfig downloadEventConfig,
                         final DownloadController downloadController,
                         final DownloadActionCallback actionCallback, final IDownloadButtonClickListener listener) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().action(url, id, status, downloadEventConfig, downloadController, actionCallback
                        , listener);
            }
        });
    }

    @Override
    public void action(final String url, final long id, final int status,
                         final DownloadEventConfig downloadEventConfig,
                         final DownloadController downloadController) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().action(url, id, status, downloadEventConfig, downloadController);
            }
        });
    }

    @Override
    public void action(final String url, final long id, final int status) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().action(url, id, status);
            }
        });
    }

    @Override
    @Deprecated
    public void action(final String url, final int status,
                             final DownloadEventConfig downloadEventConfig) {
        // Calls the five-argument action with id 0 and a null controller. That call queues a
        // second TaskRunner task, so the handler is reached one task later than with the other
        // overloads.
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                action(url, 0L, status, downloadEventConfig, null);
            }
        });
    }


    @Override
    public void action(final String url, final long id, final int status,
                         final DownloadEventConfig downloadEventConfig,
                         final DownloadController downloadController,
                         final DownloadModel downloadModel) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().action(url, id, status, downloadEventConfig, downloadController, downloadModel);
            }
        });
    }

    @Override
    public void unbind(final String url, final int direction) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().unbind(url, direction);
            }
        });
    }

    /**
     * savaPauseStatus is passed to the handler's cancel unchanged.
     */
    @Override
    public void cancel(final String downloadUrl, final boolean savaPauseStatus) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().cancel(downloadUrl, savaPauseStatus);
            }
        });
    }

    @Override
    public void cancel(final String downloadUrl) {
        TaskRunner.run(new Runnable() {
            @Override
            public void run() {
                getDownloadHandler().cancel(downloadUrl);
            }
        });
    }

    /**
     * Unlike bind, action and cancel, this method and the two listener methods below call the
     * handler directly on the caller's thread.
     */
    @Override
    public boolean isDownloaded(String s) {
        return getDownloadHandler().isDownloaded(s);
    }

    @Override
    public void addDownloadStatusListener(DownloadStatusListener iDownloadStatusChangeListener) {
        getDownloadHandler().addDownloadStatusListener(iDownloadStatusChangeListener);
    }

    @Override
    public void removeDownloadStatusListener(DownloadStatusListener iDownloadStatusChangeListener) {
        getDownloadHandler().removeDownloadStatusListener(iDownloadStatusChangeListener);
    }

    /**
     * 获取正在下载的任务
     */
    public List<DownloadModel> getDownloadingModels() {
        // Returns an empty list, never null, when no context is set or the downloader returns no
        // records.
        List<DownloadModel> downloadInfoList = new ArrayList<DownloadModel>();
        Context context = AdDownloadGlobal.getContext();
        if (context == null) {
            return downloadInfoList;
        }
        List<DownloadInfo> downloadInfos = AppDownloader.getInstance().getAllDownloadInfo(context);
        if (downloadInfos == null || downloadInfos.size() == 0) {
            return downloadInfoList;
        }
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Keeps only records that DownloadStatus.isDownloading accepts, and skips any record
            // that ModelManager cannot map to an ad model. The result can therefore be shorter
            // than the number of active downloads.
            if (DownloadStatus.isDownloading(downloadInfo.getStatus())) {
                NativeDownloadModel adModel = ModelManager.getInstance().findModel(downloadInfo);
                if (adModel != null) {
                    downloadInfoList.add(adModel.toDownloadModel());
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * 获取未完成的任务
     */
    public List<DownloadModel> getUnfinishedModels() {
        List<DownloadModel> downloadInfoList = new ArrayList<DownloadModel>();
        if (AdDownloadGlobal.getContext() == null) {
            return downloadInfoList;
        }
        // Unlike getDownloadingModels, this asks Downloader only for uncompleted records of
        // DownloadConstants.MIME_TYPE.
        List<DownloadInfo> downloadInfos = Downloader.getInstance(AdDownloadGlobal.getContext()).getUnCompletedDownloadInfosWithMimeType(DownloadConstants.MIME_TYPE);
        if (downloadInfos == null || downloadInfos.size() == 0) {
            return downloadInfoList;
        }
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Keeps only records whose status equals -2 and that ModelManager can map back to an
            // ad model.
            if (-2 == downloadInfo.getStatus()) {
                NativeDownloadModel adModel = ModelManager.getInstance().findModel(downloadInfo);
                if (adModel != null) {
                    downloadInfoList.add(adModel.toDownloadModel());
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * The records and callback go into an AdRecordTask that AsyncTaskHelper runs with no
     * parameters, so this method returns before the task finishes.
     */
    public void submitAdRecords(List<AdRecord> adRecords, AdRecordTask.Callback callback) {
        AdRecordTask logUpdateJob = new AdRecordTask(adRecords, callback);
        AsyncTaskHelper.execute(logUpdateJob, new Void[0]);
    }


    /**
     * Passes the model, event config and callback to AdTaskManager, which decides when the task
     * runs. scheduleAdTask passes its delay to AdTaskManager the same way.
     */
    public void startAdDownload(DownloadModel model, DownloadEventConfig eventConfig, Runnable callback) {
        AdTaskManager.getInstance().addTask(model, eventConfig, callback);
    }

    public void scheduleAdTask(long delay) {
        AdTaskManager.getInstance().scheduleTasks(delay);
    }

    /**
     * 获取SDK版本号
     */
    public String getSdkVersion() {
        return AdDownloadGlobal.getSdkVersion();
    }

    /**
     * Both methods call the shared TaskScheduler singleton, which OrderDownloader also uses to
     * schedule its order sync.
     */
    public void suspendTasks() {
        TaskScheduler.getInstance().suspend();
    }

    public void resumeTasks() {
        TaskScheduler.getInstance().resume();
    }

    @Override
    public DownloadInfo getDownloadInfo(String url) {
        // A null or empty url returns null without querying the downloader.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return AppDownloader.getInstance().getDownloadInfo(AdDownloadGlobal.getContext(), url);
    }

    @Override
    public DownloadInfo getDownloadInfo(String url, String name) {
        // With no name, the lookup falls back to the url-only overload through AppDownloader.
        // Otherwise Downloader is asked for the record that matches both url and name.
        if (TextUtils.isEmpty(name)) {
            return getDownloadInfo(url);
        }
        return Downloader.getInstance(AdDownloadGlobal.getContext()).getDownloadInfo(url, name);
    }

    /**
     * 检查磁盘空间大小
     */
    public JSONObject getStorageInfo() {
        JSONObject result = new JSONObject();
        // The result of getAvailableSpace divided by 1024 is the reported figure, and dividing it
        // once more gives the figure compared against the setting. For example, a raw value of
        // 2,147,483,648 gives 2,097,152 here and 2048 in the comparison, so a setting of 1000
        // makes the method return an empty object.
        long storageInfo = ThreadUtils.getAvailableSpace(0L) / 1024L;
        int minSize = AdDownloadGlobal.getSettings().optInt("report_download_info_min_available_size", 0);
        // A setting of 0 or below turns off the early return, so the space figures are then always
        // filled in.
        if (minSize > 0 && storageInfo / 1024L >= minSize) {
            return result;
        }
        try {
            // putOpt can throw JSONException. It is caught and printed, so the caller still gets
            // the object, possibly without the cleanable figure.
            result.putOpt("space_unoccupied", storageInfo);
            if (AdDownloadGlobal.getStorageCleaner() != null) {
                // Added only when a storage cleaner is registered, and divided by 1024 to match
                // the reported free space.
                result.putOpt("space_cleanable", AdDownloadGlobal.getStorageCleaner().getCleanableSize() / 1024L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public SchemeListController getStatsRecorder() {
        return SchemeListController.getInstance();
    }
}
