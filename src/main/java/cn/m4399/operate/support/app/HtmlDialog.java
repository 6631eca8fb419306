/*
 * Dialog that shows one URL in the layout's AlWebView, with an optional navigation bar and an
 * error view. The base class runs its hooks first, during which bindViews finds the web view and
 * builds the bar. Only then is the page loaded, with the dialog as error listener and the
 * interceptors from getJsInterfaces. onLoadError swaps in the error view, and a tap on that view
 * reloads the page.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.support.component.webview.AlWebView;
import cn.m4399.operate.support.component.webview.ErrorListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

/**
 * A dialog that shows a web page. The page is loaded once every hook has run, so the hooks can
 * add JS interfaces and clients first. A failed load swaps the page for the layout's error view.
 */
public class HtmlDialog extends AbsDialog implements ErrorListener {
    protected final String url;
    private final int navigation;
    protected AlWebView webView;
    protected View errorView;

    /**
     * @param navigation one of NavigationBar.NAV_*, for layouts that hold the navigation stubs
     */
    public HtmlDialog(Activity activity, String url, int navigation, Builder builder) {
        super(activity, builder);
        this.url = url;
        this.navigation = navigation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs bindViews to have run inside super.onCreate, because that is where webView is set;
        // calling addJsInterface before onCreate would find webView still null.
        webView.loadUrlWithInterceptors(url, this, getJsInterfaces());
    }

    @Override
    protected void bindViews() {
        webView = findViewById(ResUtils.getId("m4399_webview_parent"));
        // As in HtmlFragment, NAV_INSIDE inflates the stub named "outside_nav".
        ViewStub navStub = findViewById(ResUtils.getId(navigation == NavigationBar.NAV_OUTSIDE
                ? "m4399_webview_stub_inside_nav" : "m4399_webview_stub_outside_nav"));
        // NAV_NONE shows no bar, and a layout without the chosen stub is left as it is.
        if (navStub != null && navigation != NavigationBar.NAV_NONE) {
            NavigationBar bar = new NavigationBar(navStub.inflate()).setTitle(
                    options.title == null ? null : options.title.toString())
                    .setReturnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
            // Without closeable, the close button is hidden and only the return action stays; both
            // actions dismiss the dialog.
            if (options.closeable) {
                bar.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                bar.hideClose();
            }
        }
    }

    protected UrlInterceptor[] getJsInterfaces() {
        return new UrlInterceptor[]{};
    }

    public void addJsInterface(Object object, String name) {
        webView.addJsInterface(object, name);
    }

    public void registerJsInterface(Object object, String name) {
        addJsInterface(object, name);
    }

    @Override
    public void onLoadError(String failingUrl, String message) {
        ViewStub errorStub = findViewById(ResUtils.getId("m4399_webview_stub_error_view"));
        // The stub exists only until its first inflation, so later errors reuse the kept
        // errorView.
        if (errorView == null && errorStub != null) {
            errorView = errorStub.inflate();
            errorView.findViewById(ResUtils.getId("m4399_webview_error_view_container"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            // A retry loads the dialog's own URL again with history cleared, not
                            // the failing URL passed to onLoadError.
                            webView.loadUrlAndClearHistory(url);
                        }
                    });
        }
        // If the layout has no error stub, the web view stays visible.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
    }
}
