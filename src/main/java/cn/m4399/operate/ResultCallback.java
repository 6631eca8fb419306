package cn.m4399.operate;

/**
 * Listener of a task that runs in the background and reports its progress: onComplete when it
 * starts, onProgress while it runs, onResponse with its result.
 */
public interface ResultCallback<T> {

    void onComplete();

    void onProgress(long... args);

    void onResponse(ApiResult<T> response);
}
