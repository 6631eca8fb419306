package cn.m4399.ad.spi;

/**
 * Callbacks of a download; status 0 done, 1 already downloaded, 2 failed.
 */
public interface DownloadListener {

    void onStart();

    /**
     * A status of 1 means the file is already there.
     */
    void onFinished(int status);
}
