package cn.m4399.ad.support.webview;

import android.webkit.WebView;

/**
 * An option of a page load: takes over the urls it handles itself (true), instead of the page.
 */
public interface WebOption {

    /**
     * Return true only when the url is handled here; false passes it on to the next option or the
     * WebView.
     */
    boolean shouldOverride(WebView view, String url);
}
