/*
 * Receives the result of the third-party login switch check and picks the login route. On success
 * it shows the quick login screen with two click listeners that share this object. On failure it
 * falls back to the web authorization. The fields hold the state that those listeners and
 * SubmitResultCallback read later.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultConsumer;

class ActivationCallback implements ResultConsumer<Void> {
    final LoginManager manager;
    final QuickLoginFlow dialog;
    final Activity activity;
    final OauthModel info;
    final Dialog progressDialog;
    final OauthRequester request;

    ActivationCallback(LoginManager manager, QuickLoginFlow dialog, Activity activity, OauthModel info, Dialog progressDialog, OauthRequester request) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
        this.info = info;
        this.progressDialog = progressDialog;
        this.request = request;
    }

    @Override
    public void onResult(ApiResult<Void> result) {
        if (result.isSuccess()) {
            dialog.startQuickLogin(activity, new ActivationClickListener(this), new SubmitClickListener(this));
            manager.dismissDialog(activity, progressDialog);
        } else { // Failed, continue to login.
            // The progress dialog stays open on this path because requestAuthorize dismisses it
            // once the login URL check returns.
            manager.requestAuthorize(activity, progressDialog,
                    info.webMainUrl, info.webBackupUrl, request);
        }
    }

    final void submitLogin(View targetView, String accout, String password) {
        // Submit, and handle the response.
        request.validateLoginUrl(accout, password, new SubmitResultCallback(this, targetView));
    }
}
