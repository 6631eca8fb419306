/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the scheduler of the engine's background work on one thread; while suspended, tasks that
 * come due wait for resume. */
package com.ss.android.downloadlib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Runnable> held = new ArrayList<>();
    private boolean suspended;

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final Runnable task, long delay) {
        executor.schedule(() -> {
            synchronized (this) {
                if (suspended) {
                    held.add(task);
                    return;
                }
            }
            task.run();
        }, delay, TimeUnit.MILLISECONDS);
    }

    public synchronized void suspend() {
        suspended = true;
    }

    public synchronized void resume() {
        suspended = false;
        for (Runnable task : held) {
            executor.execute(task);
        }
        held.clear();
    }
}
