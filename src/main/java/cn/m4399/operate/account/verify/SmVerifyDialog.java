/*
 * Loads a captcha page in a fullscreen web dialog and exposes itself to the page as "smCaptcha".
 * The page's call to onResult reports success with its token. Any close before an answer reports a
 * cancellation instead.
 */
package cn.m4399.operate.account.verify;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.app.NavigationBar;

/**
 * The captcha the server serves as a page: the page hands its token to the "smCaptcha" bridge;
 * leaving the page cancels.
 */
class SmVerifyDialog extends HtmlDialog {
    private final String extra;
    private final ResultConsumer<VerifyParams> callback;
    private boolean answered;

    SmVerifyDialog(Activity activity, String url, String extra, ResultConsumer<VerifyParams> callback) {
        super(activity, url, NavigationBar.NAV_INSIDE, new AbsDialog.Builder().setWidthRes(-1)
                .setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                .setTitleRes(ResUtils.getStringId("m4399_ope_verify_dialog_title"))
                .setContentLayout(ResUtils.getLayoutId("m4399_ope_support_fragment_html")));
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        addJsInterface(this, "smCaptcha");
    }

    @JavascriptInterface
    public void onResult(final String token) {
        // Bridge methods run on a WebView background thread, so the work moves onto the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Set before dismiss, so the override below does not also report a cancellation.
                answered = true;
                dismiss();
                // The result carries the page's token, extra as the captcha id, and type "0".
                callback.onResult(new ApiResult<>(ApiResult.SUCCESS,
                        new VerifyParams().put("v_token", token).put("captcha_id", extra).put("type", "0")));
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!answered) {
            // Flipped first, so a second dismiss does not report again; code 3 with the cancelled
            // text is the cancel result.
            answered = true;
            callback.onResult(new ApiResult<VerifyParams>(3, false,
                    ResUtils.getStringId("m4399_ope_verify_cancelled")));
        }
    }
}
