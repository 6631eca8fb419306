/*
 * Shows the login web page and finishes the login from it. The page is loaded with an interceptor
 * for the oauth callback URL. When the page reaches that URL, it is fetched as an OauthModel, and
 * a captcha dialog is shown if the server asks for verification. The result then goes to
 * LoginManager.onAuthResult as the page closes. The page can also start the game box login through
 * the WechatSupport bridge, and the game box result comes back through onActivityResult to
 * GameBoxAuthorizer.
 */
package cn.m4399.operate.account;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.DownloadTask;
import cn.m4399.operate.Downloader2;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.Logger;
import cn.m4399.operate.PackageUtils;
import cn.m4399.operate.Registrar;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.account.verify.VerifyParams;
import cn.m4399.operate.account.verify.VerifyDialogFactory;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.component.webview.ErrorListener;
import cn.m4399.operate.support.component.webview.UrlInterceptor;
import cn.m4399.operate.support.network.RequestBuilder;

import java.io.File;

public class LoginWebFragment extends HtmlFragment {
    private static final String OAUTH_CALLBACK_URL =
            "https://m.api.example/openapi/oauth-callback.html";

    /**
     * Created in readEntryUrl and used for both the game box launch and its result.
     */
    private GameBoxAuthorizer loginHelper;
    /**
     * Intent action for the game box launch, read from the arguments with the oauth action as the
     * default.
     */
    private String oauthAction;
    /**
     * Shown while the callback URL is fetched; each ending of that fetch dismisses it.
     */
    private ProgressDialog loadingDialog;

    private void setupWebView() {
        webView.loadUrlWithInterceptors(entryUrl, new ErrorListener() {
            @Override
            public void onLoadError(String url, String errorMessage) {
                LoginWebFragment.super.onLoadError(url, errorMessage);
                // Report error.
                new ErrorReporter().event("login.web.load_url").url(url)
                        .userAgent(webView.getUserAgent()).message(errorMessage).report();
            }
        }, new UrlInterceptor[]{new UrlInterceptor() {
            @Override
            public void handle(WebView view, String url) {
                // When the page reaches the oauth callback URL, that URL is fetched for the login
                // result.
                loadLoginUrl(url);
            }

            @Override
            public String getMatchUrl() {
                return OAUTH_CALLBACK_URL;
            }
        }});
    }

    @Override
    public boolean shouldShowTitleBar() {
        // If the web view no longer matches the entry URL, the page closes and the login ends as
        // cancelled with code 18; the title bar is shown either way.
        if (!webView.isMatched(entryUrl)) {
            finish();
            LoginManager.getInstance().onAuthResult(new ApiResult<OauthModel>(
                    18, false, ResUtils.id("m4399_ope_account_login_user_cancelled")));
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loginHelper.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The bridge is registered under javaWechatLoginSupport before the entry URL is loaded, so
        // the page can call it from its first load.
        webView.addJavascriptInterface(new WechatSupport(), "javaWechatLoginSupport");
        webView.setDownloader(new GameBoxDownloader());
        setupWebView();

        Registrar.adaptActivity(getActivity());
    }

    @Override
    protected boolean readEntryUrl() {
        // Extract necessary data for GameBox authorization.
        oauthAction = getArguments().getString(GameBoxAuthorizer.KEY_ACTION_OAUTH,
                "com.m4399.gamecenter.action.OAUTH");

        loginHelper = new GameBoxAuthorizer();

        return super.readEntryUrl();
    }

    private void handleLoginResult(String url, ApiResult<OauthModel> result) {
        final OauthModel info = result.getData();
        // Verification shows a captcha dialog with an empty uid. A captcha retries the same URL. A
        // cancel, recognized by the dialog's cancel message, reloads the entry page so the user
        // can try again. Any other failure ends the login.
        if (info.needsVerify()) {
            new VerifyDialogFactory().showVerifyDialog(getActivity(), info.verifyModel, "",
                    new ResultConsumer<VerifyParams>() {
                        @Override
                        public void onResult(ApiResult<VerifyParams> result) {
                            if (result.isSuccess()) {
                                loginWithCaptcha(url, result.getData());
                            } else if (ResUtils.string(ResUtils.id("m4399_ope_verify_cancelled"))
                                    .equals(result.getMessage())) {  // user cancelled
                                setupWebView();
                                loadingDialog.dismiss();
                            } else {
                                finishLogin(new ApiResult<OauthModel>(result));
                            }
                        }
                    });
        } else {  // finish login process, success or failure.
            // Without verification the login ends with this result, success or failure, and quick
            // login is turned off for later logins.
            finishLogin(result);
            // Disable quick login.
            LoginManager.getInstance().disableQuickLogin();
        }
    }

    private void loadLoginUrl(final String url) {
        // A new dialog is made for each callback, replacing the one in the field that the ending
        // steps dismiss.
        loadingDialog = new ProgressDialog(getActivity(), ResUtils.id("m4399_ope_loading"));
        loadingDialog.show();

        // Fetch login info from the returned url.
        RequestBuilder.get().url(url).execute(OauthModel.class, new ResultConsumer<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                if (result.isSuccess()) {
                    handleLoginResult(url, result);
                } else {
                    finishLoginWithCallback(url, result);
                }
            }
        });
    }

    private void loginWithCaptcha(final String url, VerifyParams result) {
        // The retry is a GET of the same callback URL with the captcha added; its result takes the
        // same route, so verification may be asked again.
        RequestBuilder.get().url(url).param("captcha", result.getCaptcha())
                .execute(OauthModel.class, new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        if (result.isSuccess()) {
                            handleLoginResult(url, result);
                        } else {
                            finishLoginWithCallback(url, result);
                        }
                    }
                });
    }

    /**
     * Closes the page before passing the result to LoginManager, unlike finishLoginWithCallback,
     * which reports a failure first and closes the page afterwards.
     */
    private void finishLogin(ApiResult<OauthModel> result) {
        loadingDialog.dismiss();
        // close page.
        finish();
        // To update status and finish login process with OauthModel.
        LoginManager.getInstance().onAuthResult(result);
    }

    private void finishLoginWithCallback(final String url, ApiResult<OauthModel> result) {
        loadingDialog.dismiss();
        // Report error.
        new ErrorReporter().event("login.web.calllback").url(url).code(result.getCode())
                .message(result.getMessage()).report();


        LoginManager.getInstance().onAuthResult(result);
        // close page.
        finish();
    }

    /**
     * Bridge called by the login page's scripts; WebView runs these calls on a background thread,
     * and the download start is posted to the UI thread.
     */
    @SuppressWarnings("unused")
    public class WechatSupport {
        @JavascriptInterface
        public void doOauthLogin() {
            // Starts the game box with the action from the arguments; its result arrives in
            // onActivityResult.
            loginHelper.launchGameBox(LoginWebFragment.this, oauthAction);
        }

        @JavascriptInterface
        @Deprecated
        public boolean isWechatInstalled() {
            return ActivityUtils.isWechatInstalled();
        }

        @JavascriptInterface
        @Deprecated
        public boolean isGameBoxInstalled() {
            return ActivityUtils.isGameBoxInstalled();
        }

        @JavascriptInterface
        public int getUrlStatus(String url) {
            return Downloader2.getTaskOrCreate(url, "com.m4399.gamecenter").getStatus();
        }

        @JavascriptInterface
        @Deprecated
        public void startDownloadGameBox() {
            // The download starts only while the activity is alive; it uses the game's download
            // URL from the session and is stored under the game box name.
            if (ActivityUtils.isAlive(getActivity())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Downloader2().startNamedDownload(SessionManager.getInstance().getGame().downloadUrl, "com.m4399.gamecenter");
                    }
                });
            }
        }
    }

    /**
     * Download handler for the web view that stores every download under the game box name and
     * shows a toast chosen by the task status.
     */
    private static class GameBoxDownloader extends Downloader2 {
        @Override
        protected void showStatusToast(DownloadTask task) {
            int status = Downloader2.getTaskOrCreate(task.getUrl(), "com.m4399.gamecenter").getStatus();
            // Status 0 only logs, and a running task shows a toast. A finished task installs the
            // file if it still exists; otherwise the task is cancelled. Any other status cancels
            // the task and shows the pending toast.
            switch (status) {
                case 0:
                    Logger.debug("game box already download and use it");
                    break;

                case DownloadManager.STATUS_RUNNING:
                    ToastUtils.show(ResUtils.id("m4399_download_toast_running"));
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    if (new File(task.getFilePath()).exists()) {
                        if (PackageUtils.installApk(task.getFilePath())) {
                            ToastUtils.show(ResUtils.id("m4399_download_toast_success"));
                        } else {
                            ToastUtils.show(ResUtils.id("m4399_download_toast_open_file"));
                        }
                    } else {
                        ToastUtils.show(ResUtils.id("m4399_download_toast_pending"));
                        task.cancel();
                    }

                    break;

                default:
                    task.cancel();
                    ToastUtils.show(ResUtils.id("m4399_download_toast_pending"));
                    break;
            }
        }

        @Override
        public void startDownload(String url) {
            super.startNamedDownload(url, "com.m4399.gamecenter");
        }
    }
}
