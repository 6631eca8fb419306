/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the queue of ad downloads; scheduleTasks starts the queued ones after a delay. */
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadlib.HandlerHolder;
import com.ss.android.downloadlib.TaskScheduler;

import java.util.ArrayList;
import java.util.List;

public class AdTaskManager {
    private static final AdTaskManager INSTANCE = new AdTaskManager();

    private final List<Runnable> tasks = new ArrayList<>();

    public static AdTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addTask(final DownloadModel model, final DownloadEventConfig eventConfig, final Runnable callback) {
        tasks.add(() -> {
            HandlerHolder.getInstance().action(model.getDownloadUrl(), model.getId(), 2, eventConfig, null, model);
            if (callback != null) {
                callback.run();
            }
        });
    }

    public synchronized void scheduleTasks(long delay) {
        for (Runnable task : tasks) {
            TaskScheduler.getInstance().schedule(task, delay);
        }
        tasks.clear();
    }
}
