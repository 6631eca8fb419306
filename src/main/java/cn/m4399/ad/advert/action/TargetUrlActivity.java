/*
 * Shows a web page in an AlWebView, taking the URL from an intent extra. A load error reported
 * through ErrorTitleListener hides the web view, shows an error image and message, and stores the
 * failing URL. Clicking the error area restores the web view and reloads that URL with the same
 * listener. A key listener on an inner view finishes the activity on any key event.
 */
package cn.m4399.ad.advert.action;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.support.PermissionChecker;
import cn.m4399.ad.support.i.AlDownloadListener;
import cn.m4399.ad.support.webview.AlWebView;
import cn.m4399.ad.support.webview.ErrorTitleListener;

public class TargetUrlActivity extends FragmentActivity {
    /**
     * Kept in a field so that the retry click can reload with the same listener.
     */
    private ErrorTitleListener webCallback;
    /**
     * Set only by the error callback; retry reloads this URL, not the one from the intent.
     */
    private String currentUrl;
    private AlWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m4399sdk_support_dialog_browse_url);
        final String targetUrl = getIntent().getStringExtra("cn.m4399.ad.KEY_TARGET_URL");
        webView = (AlWebView) findViewById(R.id.m4399sdk_support_webview_universal);
        webView.setDownloadListener(new AlDownloadListener());
        webCallback = new ErrorTitleListener() {
            @Override
            public void onErrorTitle(String url, String errorMsg) {
                // The URL has to be saved before the error is shown, because the retry click
                // reloads it.
                currentUrl = url;
                showNetworkError(errorMsg);
            }
        };
        webView.loadUrl(targetUrl, webCallback);

        // Any key finishes the page.
        View flWebview = webView.findViewById(R.id.m4399_support_al_webview);
        flWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Fires on the first key event of any key and consumes it by returning true.
                finish();
                return true; // Don't handle it again.
            }
        });
    }


    private void showNetworkError(String errorMsg) {
        // Hide the WebView.
        webView.setVisibility(View.GONE);
        ImageView webError = (ImageView) findViewById(R.id.m4399sdk_support_iv_network_error);
        TextView errorTips = (TextView) findViewById(R.id.m4399sdk_support_tv_network_error);

        // Errors caused by network or server.
        if (PermissionChecker.isNetworkAvailable()) {
            webError.setImageResource(R.drawable.m4399sdk_support_ic_network_error);
        } else {
            webError.setImageResource(R.drawable.m4399sdk_support_ic_server_error);
        }
        errorTips.setText(errorMsg);

        // Enable `retry` on click
        RelativeLayout errorGrp = (RelativeLayout) findViewById(R.id.m4399sdk_support_ripple_network_error);
        // The error group is shown and its click listener set again on every error.
        errorGrp.setVisibility(View.VISIBLE);
        errorGrp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreWebView(v);
                webView.loadUrl(currentUrl, webCallback);
            }
        });
    }

    private void restoreWebView(View v) {
        webView.setVisibility(View.VISIBLE);
        // v is the clicked error group, so it is hidden again while the reload runs.
        v.setVisibility(View.GONE);
    }
}
