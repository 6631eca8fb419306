/*
 * Wraps a WebView and a progress bar inflated from a layout. The bar follows load progress, and
 * any page whose title contains a configured error title is reported to an ErrorTitleListener and
 * then replaced by a blank page. loadUrl hands the listener and options to both the chrome client
 * and the AlWebViewClient before the load starts. release, run on detach, unhooks both clients and
 * drops the references; after it, the other public methods cannot be used.
 */
package cn.m4399.ad.support.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.m4399.ad.R;

/**
 * WebView with a loading progress bar, which reports pages whose title matches a known error title.
 */
public class AlWebView extends LinearLayout {
    /**
     * Read from a string resource array in each constructor before initView, because the chrome
     * client's title check iterates it.
     */
    private final String[] errorTitles;
    private WebView webView;
    private ProgressBar progressBar;
    private ErrorTitleListener listener;
    private AlWebViewClient webClient;
    /**
     * Set only by loadUrl, so the error callback reports the URL originally requested, not a page
     * reached later by links or back navigation.
     */
    private String url;

    public AlWebView(Context context) {
        super(context);
        errorTitles = context.getResources().getStringArray(R.array.m4399sdk_support_error_web_titles);

        initView(context);
    }

    public AlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        errorTitles = context.getResources().getStringArray(R.array.m4399sdk_support_error_web_titles);

        initView(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        release();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399sdk_support_webview_with_progress, this);

        webView = (WebView) findViewById(R.id.m4399_support_al_webview);
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes a back key press only while history exists; returning false otherwise
                // lets the key reach the enclosing view or activity.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                        && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

                return false;
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.m4399sdk_support_al_webview_hpb);

        initWebView();
    }

    public void setDownloadListener(DownloadListener listener) {
        webView.setDownloadListener(listener);
    }

    private void initSettings() {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);

        // Mixed-content compatibility mode is set only above API 21; image auto-loading is on from
        // API 19 and off below it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        boolean load = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        settings.setLoadsImagesAutomatically(load);
    }

    private void initWebView() {
        initSettings();

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webClient = new AlWebViewClient(getContext(), this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar fills and is hidden 400 ms later; any other value, e.g. 35, makes
                // the bar visible again at 35, so a new load restarts it.
                if (newProgress == 100) {
                    progressBar.setProgress(newProgress);
                    progressBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(GONE);
                        }
                    }, 400);
                } else {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Titles are matched by substring, so an error title appearing anywhere in the
                // page title counts; nothing is checked when no listener was given.
                if (listener != null) {
                    for (String errorTitle : errorTitles) {
                        if (title != null && title.contains(errorTitle)) {
                            listener.onErrorTitle(url, title);
                            view.loadUrl("about:blank");
                        }
                    }
                }
            }
        });
    }

    public void release() {
        // Plain clients replace the custom ones so late callbacks no longer touch this view's bar,
        // listener or the fields nulled below.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        // Must run only once: a second call, or any loadUrl, stopLoading or setter afterwards,
        // dereferences the nulled webView or webClient.
        webView = null;
        webClient.release();
        webClient = null;
        listener = null;
    }

    public void loadUrl(String url, ErrorTitleListener listener, WebOption... options) {
        this.url = url;
        this.listener = listener;
        // Listener and options are installed before webView.loadUrl so callbacks for this very
        // load see them; options may be empty.
        webClient.setListener(listener);
        webClient.setOptions(options);
        webView.loadUrl(url);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void setShouldIgnoreSslError(boolean ignore) {
        webClient.setIgnoreSslError(ignore);
    }
}
