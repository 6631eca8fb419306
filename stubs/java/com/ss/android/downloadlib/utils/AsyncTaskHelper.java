/* Stand-in for the outside download engine (com.ss.android), which no registry serves: runs an AsyncTask on the thread pool. */
package com.ss.android.downloadlib.utils;

import android.os.AsyncTask;

public class AsyncTaskHelper {
    public static <P> void execute(AsyncTask<P, ?, ?> task, P[] params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
