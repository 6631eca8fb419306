/*
 * Watches navigation for an AlWebView. It records the page being loaded, times each page out after
 * 30 s, sends sms links and .apk links elsewhere, hands a URL matching an interceptor to that
 * interceptor, and turns load errors into localized messages for the owner's ErrorListener.
 * onPageStarted records pageUrl and arms the TimeoutChecker; onPageFinished disarms it by clearing
 * its url. The first interception stops the load and discards the timeout checker for the rest of
 * this client's life. Only setInterceptors allows interception again. release drops all
 * references.
 */
package cn.m4399.operate.support.component.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.Downloader2;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkInfo;
import cn.m4399.operate.ToastUtils;

public class AlWebViewClient extends WebViewClient {
    /**
     * 30 × 1000 = 30000 ms.
     */
    private final static long TIMEOUT_MS = 30 * 1000;
    private TimeoutChecker timeoutChecker;
    private UrlInterceptor[] interceptors;
    private AlWebView webView;
    /**
     * Set by the first interceptor that fires and cleared only by setInterceptors, so a load call
     * gets at most one interception.
     */
    private boolean intercepted;
    /**
     * Volatile because AlWebView.getPageUrl may read it from any thread.
     */
    volatile String pageUrl;
    private Context context;

    /**
     * Runs on the main thread. It reports a timeout only if its url is still set, meaning the page
     * has not finished, and still equals pageUrl, meaning no newer page has started.
     */
    private class TimeoutChecker implements Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private String url;

        void reset() {
            // An empty url means nothing is pending; every task posted to this handler is dropped.
            url = "";
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Uses the outer field, which holds this same instance; removing the old task first means
         * only the latest page is timed. Page A starting at 0 s and page B at 10 s leaves one
         * check, for B, at 40 s.
         */
        void start(String url) {
            handler.removeCallbacks(timeoutChecker);
            timeoutChecker.url = url;
            handler.postDelayed(timeoutChecker, TIMEOUT_MS);
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(url)) {
                return;
            }

            if (!url.equals(pageUrl)) {
                return;
            }

            if (null != webView.errorListener) {
                // With no listener a timeout is ignored and the page keeps loading.
                webView.stopLoading();
                webView.errorListener.onLoadError(url, ResUtils.getString(ResUtils.string("m4399_network_error_timeout")));
            }
        }
    }

    protected AlWebViewClient(Context context, AlWebView webView) {
        this.webView = webView;
        this.context = context;
        this.timeoutChecker = new TimeoutChecker();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.e("++++++  onPageFinished: %s", url);

        // AlWebView turns automatic image loading off below KitKat; it is turned on here once a
        // page finishes.
        if (!view.getSettings().getLoadsImagesAutomatically()) {
            view.getSettings().setLoadsImagesAutomatically(true);
        }

        if (timeoutChecker != null) {
            // The url is cleared rather than the task removed; a task that is still queued then
            // sees an empty url and returns.
            timeoutChecker.url = "";
        }

        view.requestFocus();

        // Clear history once the initially requested page has finished
        if (url.equals(webView.url)) {
            view.clearHistory();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        Logger.e(">>>>>>  onPageStarted : %s", url);

        // Recorded before the interceptor check, so an intercepted page still becomes pageUrl.
        pageUrl = url;

        // An intercepted page arms no timeout.
        if (handleInterceptor(view, url)) {
            return;
        }

        if (timeoutChecker != null) {
            timeoutChecker.start(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.e("======  onReceivedError: %s, %s", description, failingUrl);

        if (handleInterceptor(view, failingUrl))
            return;

        if (null != webView.errorListener) {
            // The failed page is replaced by about:blank before the listener hears of it; with no
            // listener the WebView's own error page stays.
            view.loadUrl(AlWebView.BLANK_PAGE_URL);
            webView.errorListener.onLoadError(failingUrl, toErrorMessage(description));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger.e("======  onReceivedHttpError: %s", errorResponse);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        Logger.e("======  onReceivedSslError: %s", error);
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.e("******  shouldOverrideUrlLoading: %s", url);
        // Order matters: sms, then .apk, then interceptors; false from the default lets the
        // WebView load the url itself.
        return handleSms(url)
                || handleApkDownload(view, url)
                || handleInterceptor(view, url)
                || super.shouldOverrideUrlLoading(view, url);
    }

    private boolean handleSms(String url) {
        // "sms:10086" sends to "10086"; "sms:1:x" sends to "1". Any url starting with sms and
        // holding a colon qualifies, smsto included.
        if (url.startsWith("sms") && url.split(":").length >= 2) {
            String to = url.split(":")[1];
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("smsto:" + to));
            ToastUtils.startActivity(intent);
            return true;
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // On older versions only the String overload above does this handling.
        if (SdkInfo.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            Logger.e("++++++  shouldOverrideUrlLoading: %s", url);
            return handleSms(url)
                    || handleApkDownload(view, url)
                    || handleInterceptor(view, url)
                    || super.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    private boolean handleInterceptor(WebView view, String url) {
        // The first non-null interceptor whose match url is a substring of url wins. It stops the
        // load, ends timeouts for good and then handles the url.
        boolean has = interceptors != null && interceptors.length > 0;
        if (has && !intercepted && interceptors != null) {
            for (UrlInterceptor interceptor : interceptors) {
                if (interceptor == null) {
                    continue;
                }

                if (url.contains(interceptor.getMatchUrl())) {
                    // Stop loading the intercepted page.
                    view.stopLoading();

                    if (timeoutChecker != null) {
                        timeoutChecker.reset();
                        timeoutChecker = null;
                    }

                    intercepted = true;
                    interceptor.handle(view, url);
                    return true;
                }
            }
        }
        return false;
    }

    void setInterceptors(UrlInterceptor... interceptors) {
        this.interceptors = interceptors;
        intercepted = false;
    }

    private boolean handleApkDownload(WebView view, String url) {
        // Only urls ending in .apk qualify, so one followed by a query string loads normally.
        if (url.endsWith(".apk")) {
            view.stopLoading();
            Downloader2 downloader = webView.downloader;
            if (null != downloader) {
                downloader.startDownload(url);
            } else {
                new Downloader2().startDownload(url);
            }
            return true;
        }
        return false;
    }

    private String toErrorMessage(String real) {
        // With no network the no-connection message is used whatever the description says.
        // Otherwise words are matched case-insensitively, so "net::ERR_CONNECTION_TIMED_OUT" gives
        // the timeout message.
        if (!ActivityUtils.isNetworkAvailable()) {
            return ResUtils.getString(ResUtils.string("m4399_network_error_no_connection"));
        }

        String msg = real.toUpperCase();

        if (msg.contains("INTERNET_DISCONNECTED") /*ERR_INTERNET_DISCONNECTED*/) {
            return ResUtils.getString(ResUtils.string("m4399_network_error_no_connection"));
        }

        if (msg.contains("TIMED_OUT") /*ERR_CONNECTION_TIMED_OUT*/) {
            return ResUtils.getString(ResUtils.string("m4399_network_error_timeout"));
        }

        return ResUtils.getString(ResUtils.string("m4399_network_error_normal"));
    }

    void release() {
        // After this, errors and timeouts from the WebView are no longer handled through this
        // client.
        interceptors = null;

        if (timeoutChecker != null) {
            timeoutChecker.reset();
            timeoutChecker = null;
        }

        webView = null;
        context = null;
    }
}
