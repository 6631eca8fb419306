package cn.m4399.operate.support.component.webview;

/**
 * Told when a page fails to load, with the page's URL and a message for the user.
 */
public interface ErrorListener {
    /**
     * HtmlDialog answers by swapping its page for an error view with a retry.
     */
    void onLoadError(String url, String message);
}
