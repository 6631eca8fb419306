/* Stand-in for the outside download engine (com.ss.android), which no registry serves: runs the engine's calls, on the caller's thread. */
package com.ss.android.downloadlib.utils;

public class TaskRunner {
    public static void run(Runnable task) {
        task.run();
    }
}
