package cn.m4399.operate.support.component.webview;

import android.webkit.WebView;

/**
 * Interceptor of URL.
 */
public interface UrlInterceptor {

    /*
     * Intercept the URL if the specified URL contains this url.
     */
    String getMatchUrl();

    /**
     * Call this on current url intercepted.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url of the page.
     */
    void handle(WebView view, String url);
}
