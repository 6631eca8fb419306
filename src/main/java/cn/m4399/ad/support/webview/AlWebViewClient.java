/*
 * Routes each url a web view is about to load through the set WebOption list, where the first
 * option that claims it stops the load, and reports failures of the main page to an
 * ErrorTitleListener. release drops the view, the listener and the options, so later callbacks
 * load normally and report nothing.
 */
package cn.m4399.ad.support.webview;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands urls to the load's options and tells the listener when the main page fails.
 */
public class AlWebViewClient extends WebViewClient {
    private AlWebView webView;
    private ErrorTitleListener listener;
    private WebOption[] options = new WebOption[0];
    private boolean ignoreSslError;

    public AlWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
    }

    public void setListener(ErrorTitleListener listener) {
        this.listener = listener;
    }

    public void setOptions(WebOption[] options) {
        // Null becomes an empty array, so shouldOverrideUrlLoading can loop without a null check.
        this.options = options == null ? new WebOption[0] : options;
    }

    public void setIgnoreSslError(boolean ignoreSslError) {
        this.ignoreSslError = ignoreSslError;
    }

    public void release() {
        webView = null;
        listener = null;
        options = new WebOption[0];
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Options are asked in array order; with none set, the web view loads the url itself.
        for (WebOption option : options) {
            if (option.shouldOverride(view, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors of images, scripts and other subresources are ignored; only a main frame failure
        // reaches the listener, with the error description as the title.
        if (request.isForMainFrame() && listener != null) {
            listener.onErrorTitle(request.getUrl().toString(), String.valueOf(error.getDescription()));
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (ignoreSslError) {
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
