/*
 * Wraps a WebView, inflated from a layout, in a RelativeLayout and sets it up: JavaScript on, no
 * cache, no zoom, and an appended user agent. It also sends load failures to an ErrorListener. The
 * load methods that take a listener store it, and some also store the requested url, in package
 * fields. AlWebViewClient and ProgressChromeClient read those fields: the first reports load
 * errors and timeouts, the second drives the progress bar and flags pages whose title contains a
 * known error title. A script bridge named TimeoutCheck reports JSON server answers whose code is
 * not 200. release, run on detach, unhooks the clients and drops the listener.
 */
package cn.m4399.operate.support.component.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.m4399.operate.Downloader2;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.component.progress.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

public class AlWebView extends RelativeLayout {
    public static final String BLANK_PAGE_URL = "about:blank";

    // loading URL, use for WebViewClient find which is error page.
    String url;

    /**
     * Read by AlWebViewClient when it catches a link ending in .apk; while this is null, each such
     * link gets a new Downloader2.
     */
    Downloader2 downloader;
    /**
     * Read by AlWebViewClient and ProgressChromeClient; while null, timeouts, load errors and
     * error titles are not reported at all.
     */
    ErrorListener errorListener;

    private WebView webView;
    private AlWebViewClient webViewClient;

    public AlWebView(Context context) {
        super(context);
        init(context);
    }

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResUtils.layout("m4399_ope_support_webview_layout"), this);
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebView() {
        webView = (WebView) findViewById(ResUtils.id("m4399_native_webview"));
        // Back only moves through the WebView history; when there is none, false lets the host
        // handle the key.
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Kept in a field because the load methods, getPageUrl and release all work on this
        // client; setWebChromeClient can replace the progress client, which ends progress updates
        // and error-title checks.
        webViewClient = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        // Bound before any page loads, as a page sees only the objects bound before it loaded.
        webView.addJavascriptInterface(new Object() {
            @android.webkit.JavascriptInterface
            public void checkResponse(String content) {
                try {
                    // Markup tags are stripped first, so JSON shown inside HTML still parses; an
                    // answer without a code field is never reported.
                    final org.json.JSONObject answer = new org.json.JSONObject(content.replaceAll("<[^>]*>", "").trim());
                    if (answer.has("code") && answer.optInt("code") != 200) {
                        // Bridge methods are called off the UI thread, so getUrl and the listener
                        // run in a task posted to the WebView.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (AlWebView.this.errorListener != null) {
                                    AlWebView.this.errorListener.onLoadError(webView.getUrl(), answer.optString("message"));
                                }
                            }
                        });
                    }
                } catch (org.json.JSONException e) {
                    // A page, not a server answer.
                }
            }
        }, "TimeoutCheck");

        initSettings();
    }

    private void initSettings() {
        final WebSettings settings = webView.getSettings();

        // Core setting
        settings.setJavaScriptEnabled(true);
        // Disable zoom
        settings.setSupportZoom(false);
        // Enable built-in zoom control
        settings.setBuiltInZoomControls(true);
        // Support HTML5 localStorage
        settings.setDomStorageEnabled(true);
        // Use wide viewport
        settings.setUseWideViewPort(true);
        // Never use the cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Disable password saving
        settings.setSavePassword(false);
        // Form data is not kept either.
        settings.setSaveFormData(false);
        // Allow http images and media in https pages, but no http scripts
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Supports http from https from Android 5.0
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Allow download image if available
        settings.setLoadsImagesAutomatically(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? false : true);

        // AlWebViewClient turns automatic image loading back on after the first page finishes,
        // which undoes the pre-KitKat setting above.
        appendUserAgent(OperateSdk.getOptions().userAgent);
    }

    /**
     * Joins the appender to the current agent with a space, so current "A" and appender "B" give
     * "A B"; an empty appender changes nothing. Each call appends again.
     */
    public void appendUserAgent(String appender) {
        if (!TextUtils.isEmpty(appender)) {
            WebSettings webSettings = webView.getSettings();
            String current = webSettings.getUserAgentString();

            if (!TextUtils.isEmpty(current)) {
                appender = current + " " + appender;
            }

            // Append the appender
            webSettings.setUserAgentString(appender);
        }
    }

    /**
     * Load the given web address.
     *
     * @param url Web address to load
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Like runScript, only forwards to loadUrl, so a javascript: url runs in the current page.
     */
    public void loadJs(String url) {
        loadUrl(url);
    }

    public void runScript(String url) {
        loadUrl(url);
    }

    public void loadPage(String url) {
        loadUrlAndClearHistory(url);
    }

    /**
     * clearHistory runs 1000 ms later because, called straight after loadUrl, it can run before
     * the new page enters history and leave the old entry behind.
     */
    public void loadUrlAndClearHistory(String url) {
        webView.loadUrl(url);

        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        }, 1000);
    }

    /**
     * Call this method to stop load the current page.
     */
    public void stopLoading() {
        webView.stopLoading();
    }

    public void goBack() {
        webView.goBack();
    }

    /** The page that the web view last started to load; any thread may ask. */
    public String getPageUrl() {
        // Returns null once release has cleared the client.
        return webViewClient == null ? null : webViewClient.pageUrl;
    }

    public String getUserAgent() {
        return webView.getSettings().getUserAgentString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After this, webViewClient is null, so loadUrlWithInterceptors, loadUrlWithHeaders and
        // evaluate need a fresh setWebViewClient first.
        release();
    }

    public void setDownloader(Downloader2 downloader) {
        // The same Downloader2 serves both as the WebView's download listener and for .apk links
        // that the client stops.
        webView.setDownloadListener(downloader);
        this.downloader = downloader;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Updates the field too, so later interceptors, getPageUrl and release act on the new client.
     */
    public void setWebViewClient(AlWebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        webView.setWebViewClient(webViewClient);
    }

    public void loadUrlWithInterceptors(String url, ErrorListener errorListener, UrlInterceptor... interceptors) {
        // The listener and url are stored before the load starts. onPageFinished compares against
        // url to clear history, and shouldGoBack treats it as the start page. setInterceptors also
        // re-arms interception for this load.
        this.errorListener = errorListener;
        this.url = url;

        webViewClient.setInterceptors(interceptors);

        Map<String, String> headers = new HashMap<>();
        webView.loadUrl(url, headers);
    }

    public void loadUrlWithHeaders(String url,
                                   Map<String, String> headers,
                                   ErrorListener errorListener,
                                   UrlInterceptor... interceptors) {
        this.errorListener = errorListener;
        // Same as loadUrlWithInterceptors but with the caller's headers in place of an empty map.
        this.url = url;

        webViewClient.setInterceptors(interceptors);
        webView.loadUrl(url, headers);
    }

    /**
     * Runs a page script with the listener and interceptors for what follows. The script may hand
     * the page's content to window.TimeoutCheck.checkResponse (bound in initWebView): a server
     * answer with a code other than 200 in place of a page goes to the listener with its message.
     */
    public void evaluate(String script, ErrorListener errorListener, UrlInterceptor... interceptors) {
        // url is left as it was, so the start page of the last load still counts for history
        // clearing and shouldGoBack.
        this.errorListener = errorListener;
        webViewClient.setInterceptors(interceptors);
        webView.loadUrl(script);
    }

    public void addJavascriptInterface(Object object, String name) {
        addJsInterface(object, name);
    }

    public void addJsBridge(Object object, String name) {
        addJsInterface(object, name);
    }

    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Numbers go in bare, null becomes undefined and anything else is single-quoted:
     * callJsFunction("f", 1, "a", null) loads javascript:window.f(1,'a',undefined); with no args
     * it loads javascript:window.f();.
     */
    public void callJsFunction(String func, Object... args) {
        StringBuilder param = new StringBuilder();
        if (null == args || args.length <= 0) {
            webView.loadUrl(String.format("javascript:window.%s();", func));
            return;
        }

        for (Object o : args) {
            if (null == o)
                o = "undefined";
            else if (!(o instanceof Number))
                o = "'" + o + "'";
            if (param.length() > 0) {
                param.append(",");
                param.append(o);
            } else
                param.append(o);
        }

        webView.loadUrl(String.format("javascript:window.%s(%s);", func, param.toString()));
    }

    public boolean shouldGoBack(String url) {
        // True only when url is neither about:blank nor the start url and history exists; url must
        // not be null.
        return !url.equals(BLANK_PAGE_URL) && !url.equals(this.url) && webView.canGoBack();
    }

    public void clearWebData() {
        webView.clearHistory();
        webView.clearFormData();
        // true also removes cached files on disk, not only memory.
        webView.clearCache(true);

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are removed, but new ones are still accepted afterwards.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public void release() {
        // Release native webview links.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        if (webViewClient != null) {
            // Also cancels any pending timeout callback on the client's handler.
            webViewClient.release();
            webViewClient = null;
        }

        errorListener = null;
    }

    /**
     * Feeds WebView progress to the layout's SmoothProgressBar and treats a page whose title
     * contains a known error title as a failed load.
     */
    public static class ProgressChromeClient extends WebChromeClient {
        private final AlWebView mAlWebView;
        private String[] mErrorTitle;

        public ProgressChromeClient(AlWebView alWebView) {
            mAlWebView = alWebView;
        }

        private String[] errorTitles() {
            // Read from resources once, on first use, and cached.
            if (mErrorTitle == null) {
                mErrorTitle = ResUtils.resources().getStringArray(ResUtils.array("m4399_webview_error_titles"));
            }

            return mErrorTitle;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Looked up on each progress callback, not cached.
            SmoothProgressBar bar = (SmoothProgressBar) mAlWebView.findViewById(ResUtils.id("m4399_smooth_progress_bar"));
            bar.changeProgress(newProgress, true);

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.e("onReceivedTitle: %s, %s", title, mAlWebView.url);

            ErrorListener errorListener = mAlWebView.errorListener;
            if (null == errorListener || title == null)
                return;

            // Check error page by its title
            for (String errorTitle : errorTitles()) {
                // Substring match. The listener is told, and about:blank loaded, once for every
                // error title that matches, so two matching titles give two reports.
                if (title.contains(errorTitle)) {
                    errorListener.onLoadError(mAlWebView.url, title);
                    view.loadUrl(BLANK_PAGE_URL);
                }
            }
        }
    }

    /**
     * Whether the page shown now is the given url.
     */
    public boolean isMatched(String url) {
        // Exact string match against the WebView's current url; null always gives false.
        return url != null && url.equals(webView.getUrl());
    }
}
