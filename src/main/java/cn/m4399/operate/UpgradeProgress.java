package cn.m4399.operate;

/**
 * Progress of an upgrade step (check, download or install) for the game: onStart first, then
 * onProgress as the step goes on, then onFinished once with its code, message and data.
 */
public abstract class UpgradeProgress<T> {

    /**
     * Abstract, so every listener must handle the start; onProgress is optional and does nothing
     * by default.
     */
    public abstract void onStart();

    /**
     * Download: bytes done and total bytes. Install: the stage, 4 (merging) or 5 (installing).
     */
    public void onProgress(long... args) {
    }

    public abstract void onFinished(int code, String msg, T data);
}
