package com.elvatix.library.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    /**
     * Bound to the main looper, so posting works from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Posts the task to the main thread, also when called from it, so it runs after the caller.
     */
    public static void runOnUiThread(Runnable task) {
        MAIN.post(task);
    }
}
