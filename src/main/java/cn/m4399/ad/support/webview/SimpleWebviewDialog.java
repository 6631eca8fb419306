/*
 * Full-window dialog that loads one URL in an AlWebView. When a page title matches an error title,
 * it hides the web view behind an error panel showing that title. Tapping the panel hides it and
 * reloads the URL reported by the callback.
 */
package cn.m4399.ad.support.webview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.support.PermissionChecker;
import cn.m4399.ad.support.i.AlDownloadListener;

/**
 * Universal webview dialog who loads url and displays loading state.
 */
public class SimpleWebviewDialog extends Dialog {
    private final String url;
    private AlWebView webView;
    private ErrorTitleListener listener;
    private String currentUrl;

    public SimpleWebviewDialog(Context context, String url) {
        super(context, R.style.m4399ad_Dialog_NoTitleBar);

        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m4399sdk_support_dialog_browse_url);

        webView = (AlWebView) findViewById(R.id.m4399sdk_support_webview_universal);
        webView.setDownloadListener(new AlDownloadListener());
        // Created once and reused on retry, so every reload reports through the same callback that
        // records currentUrl.
        listener = new ErrorTitleListener() {
            @Override
            public void onErrorTitle(String url, String title) {
                currentUrl = url;
                showNetworkError(title);
            }
        };
        webView.loadUrl(url, listener);
        // Replaces the back-navigation key listener AlWebView set on its inner WebView, so any key
        // event reaching it, down or up, closes the dialog.
        webView.findViewById(R.id.m4399_support_al_webview).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void show() {
        // The slide animation is set before super.show so it applies to the opening transition.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.m4399ad_Anim_Slide);
        }
        super.show();
    }

    private void showNetworkError(String title) {
        webView.setVisibility(View.GONE);

        ImageView networkErrorIcon = (ImageView) findViewById(R.id.m4399sdk_support_iv_network_error);
        TextView networkErrorText = (TextView) findViewById(R.id.m4399sdk_support_tv_network_error);

        // The icon is chosen by PermissionChecker.isNetworkAvailable, while the text is the
        // matched page title itself.
        if (PermissionChecker.isNetworkAvailable()) {
            networkErrorIcon.setImageResource(R.drawable.m4399sdk_support_ic_network_error);
        } else {
            networkErrorIcon.setImageResource(R.drawable.m4399sdk_support_ic_server_error);
        }

        networkErrorText.setText(title);

        RelativeLayout rippleLayout = (RelativeLayout) findViewById(R.id.m4399sdk_support_ripple_network_error);
        rippleLayout.setVisibility(View.VISIBLE);
        rippleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNetworkError(v);
                // currentUrl holds the URL AlWebView received in loadUrl, so a retry reloads the
                // original request rather than a later page.
                webView.loadUrl(currentUrl, listener);
            }
        });
    }

    private void hideNetworkError(View v) {
        webView.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
    }
}
