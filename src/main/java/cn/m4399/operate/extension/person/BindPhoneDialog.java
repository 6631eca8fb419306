/*
 * Shows a phone-binding web page in a dialog and tells the caller when binding succeeds. open
 * looks up the page address under a fixed key through OauthUrlLoader and shows the dialog only
 * when the lookup succeeds. initView adds the navigation bar and installs an AlWebViewClient.
 * After each page finishes, that client runs a page script check through webView.evaluate,
 * together with an error listener and a URL interceptor. The interceptor, keyed on the text
 * result=success, refreshes the session user; once the refresh completes, it notifies the callback
 * and dismisses the dialog.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.ErrorListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

/**
 * Bind phone
 *
 */
class BindPhoneDialog
        extends BaseHtmlCloseDialog {
    /**
     * May be null; the interceptor checks before calling it.
     */
    private final ResultConsumer<Void> callback;

    /**
     * Package-private, unlike the private constructors of the sibling dialogs, so code in this
     * package can build one with a URL it already has, without the lookup in open.
     */
    BindPhoneDialog(Activity activity, String url, final ResultConsumer<Void> callback) {
        super(
                activity,
                url,
                0,
                new AbsDialog.Builder().layout(ResUtils.layoutId("m4399_ope_uc_general_html")));

        this.callback = callback;
    }

    /**
     * No dialog is shown and no callback is made when the lookup fails.
     */
    static void open(final Activity activity, final ResultConsumer<Void> callback) {
        OauthUrlLoader.fetchUrl(
                activity,
                BIND_PHONE_KEY,
                new ResultConsumer<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        if (result.isSuccess()) {
                            new BindPhoneDialog(activity, result.getData(), callback).show();
                        }
                    }
                });
    }

    private void setupNavigation() {
        new NavigationBar(
                findViewById(ResUtils.id("m4399_ope_id_ll_container")))
                .setTitle(ResUtils.stringId("m4399_ope_uc_action_bind_phone"))
                .setOnBackClick(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        })
                .addTool(
                        ResUtils.layoutId("m4399_ope_extension_nav_tools_single_text"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                returnToIndex();
                            }
                        });
    }

    @Override
    protected void initView() {
        super.initView();

        // navigation
        setupNavigation();

        // Set after super.initView, replacing any web view client set earlier; all page-finished
        // handling for this dialog lives in this client.
        webView.setWebViewClient(
                new AlWebViewClient(getContext(), webView) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The evaluate call runs before super.onPageFinished here, whereas
                        // ChangePasswordDialog calls super first.
                        BindPhoneDialog.this.webView.evaluate(
                                "javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);",
                                new ErrorListener() {
                                    @Override
                                    public void onLoadError(String msg, String content) {
                                        // Reports through the base dialog's onLoadError, then
                                        // sends the failing address, the web view's user agent and
                                        // the response body to ErrorReporter.
                                        BindPhoneDialog.super.onLoadError(msg, content);
                                        new ErrorReporter().setUrl(msg)
                                                .setUa(BindPhoneDialog.this.webView.getUserAgent())
                                                .setErrorResponse(content).send();
                                    }
                                }, new UrlInterceptor[]{new UrlInterceptor() {
                                    @Override
                                    public String getMatchUrl() {
                                        // Text the interceptor is keyed on; handle below is the
                                        // reaction to it.
                                        return "result=success";
                                    }

                                    @Override
                                    public void handle(WebView view, String url) {
                                        // 刷新内存中的账号信息
                                        SessionManager.getInstance().refreshUser(
                                                false, false, new ResultConsumer<UserInfo>() {
                                                    @Override
                                                    public void onResult(ApiResult<UserInfo> result) {
                                                        if (callback != null) {
                                                            callback.onResult(ApiResult.SUCCESS);
                                                        }

                                                        dismiss();
                                                    }
                                                });
                                    }
                                }});

                        super.onPageFinished(view, url);
                    }
                });
    }

    /**
     * Key passed to OauthUrlLoader.fetchUrl to select the phone-binding page address.
     */
    private static final String BIND_PHONE_KEY = "BIND_PHONE";
}
