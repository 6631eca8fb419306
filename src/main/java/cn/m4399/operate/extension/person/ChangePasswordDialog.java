/*
 * Shows a change-password web page in a dialog. Once the page reports success, it asks the user to
 * confirm before leaving for the index. open fetches the page address through OauthUrlLoader under
 * a fixed key and shows the dialog only on success; nothing is returned to the caller. initView
 * adds the navigation bar and installs an AlWebViewClient whose onPageFinished runs a page script
 * check with an error listener and a result=success URL interceptor. The interceptor opens a
 * confirm prompt whose single button returns to the index and enables quick login.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.app.NavigationBar;
import cn.m4399.operate.support.component.webview.AlWebViewClient;
import cn.m4399.operate.support.component.webview.ErrorListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;

class ChangePasswordDialog
        extends BaseHtmlCloseDialog {
    /**
     * Key passed to OauthUrlLoader.fetchUrl to select the change-password page address.
     */
    private static final String CHANGE_PASSWORD_KEY = "CHANGE_PASSWORD";

    /**
     * Private, so instances come only from open after the URL lookup has succeeded.
     */
    private ChangePasswordDialog(Activity activity, String url) {
        super(
                activity,
                url,
                0,
                new AbsDialog.Builder().layout(ResUtils.layoutId("m4399_ope_uc_general_html")));
    }

    /**
     * Takes no callback; a failed lookup is silent and shows no dialog.
     */
    static void open(final Activity activity) {
        OauthUrlLoader.fetchUrl(
                activity,
                CHANGE_PASSWORD_KEY,
                new ResultConsumer<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        if (result.isSuccess()) {
                            new ChangePasswordDialog(activity, result.getData()).show();
                        }
                    }
                });
    }

    private void setupNavigation() {
        new NavigationBar(findViewById(ResUtils.id("m4399_ope_id_ll_container")))
                .setTitle(ResUtils.stringId("m4399_ope_uc_action_change_pwd"))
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

        // Set after super.initView, replacing any web view client set earlier.
        webView.setWebViewClient(
                new AlWebViewClient(getContext(), webView) {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Base handling runs first here, before the page check, which is the
                        // reverse of the order in BindPhoneDialog.
                        super.onPageFinished(view, url);

                        ChangePasswordDialog.this.webView.evaluate(
                                "javascript:window.TimeoutCheck.checkResponse(document.body.innerHTML);",
                                new ErrorListener() {
                                    @Override
                                    public void onLoadError(String msg, String content) {
                                        // Reports through the base dialog's onLoadError, then
                                        // sends the failing address, the user agent and the
                                        // response body to ErrorReporter.
                                        ChangePasswordDialog.super.onLoadError(msg, content);
                                        new ErrorReporter().setUrl(msg)
                                                .setUa(ChangePasswordDialog.this.webView.getUserAgent())
                                                .setErrorResponse(content).send();
                                    }
                                }, new UrlInterceptor[]{new UrlInterceptor() {
                                    @Override
                                    public String getMatchUrl() {
                                        return "result=success";
                                    }

                                    @Override
                                    public void handle(WebView view, String url) {
                                        // Only a positive button is configured on this prompt; the
                                        // password dialog itself is not dismissed here, so leaving
                                        // goes through returnToIndex.
                                        new ConfirmDialog(
                                                getOwnerActivity(),
                                                new Builder()
                                                        .positive(
                                                                ResUtils.stringId("m4399_ope_confirm"),
                                                                new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog, int which) {
                                                                        // Prompt dismissed, index shown, quick login
                                                                        // enabled: the same three steps that end a confirmed
                                                                        // logout in PersonalSettingDialog.
                                                                        dialog.dismiss();
                                                                        returnToIndex();
                                                                        AccountFacade.setQuickLoginEnabled(true);
                                                                    }
                                                                })
                                                        .text(ResUtils.stringId("m4399_ope_uc_change_pwd_warning_msg")))
                                                .show();
                                    }
                                }});
                    }
                });
    }
}
