package cn.m4399.ad.support.webview;

/**
 * Told when a page failed, with its url and the error (or the page's error title).
 */
public interface ErrorTitleListener {

    /**
     * title holds the error description as text.
     */
    void onErrorTitle(String url, String title);
}
