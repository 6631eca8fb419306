/*
 * Runs the login through the game box app. launchGameBox starts the app for a result, and
 * onActivityResult reads back a uid and refresh token. That token is then exchanged with the
 * server for a fresh OauthModel. When the server asks for verification, a captcha dialog is shown
 * and the refresh is retried with the captcha, which may repeat until no verification is asked.
 * Every path ends by passing an ApiResult to LoginManager.onAuthResult and finishing the host
 * activity.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.RequestParams;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.account.verify.VerifyParams;
import cn.m4399.operate.account.verify.VerifyDialogFactory;
import cn.m4399.operate.support.network.RequestBuilder;

class GameBoxAuthorizer {
    /**
     * Request code that ties the game box launch to its result; onActivityResult ignores any other
     * code.
     */
    private static final int REQUEST_CODE_GAMEBOX = 520;

    // URL to refresh token from the server.
    private static final String REFRESH_TOKEN_URL =
            "https://m.api.example/openapiv2/oauth-getinfobyrefresh.html";

    /**
     * Argument key that holds the intent action to launch; LoginManager.openGameBox sets it and
     * LoginWebFragment reads it.
     */
    static final String KEY_ACTION_OAUTH =
            "LoginRelayFragment.KEY_ACTION_OAUTH";

    /**
     * Failure path for a refresh request: it reports the code and message, then ends the login the
     * same way finishWithResult does.
     */
    private void notifyRefreshResult(final Activity activity,
                                             ApiResult<OauthModel> result) {
        new ErrorReporter().event("login.auth.refresh_token").activity(activity)
                .code(result.getCode()).message(result.getMessage()).report();

        LoginManager.getInstance().onAuthResult(result);
        activity.finish();
    }

    void launchGameBox(Fragment fragment, String action) {
        // The intent is bound to the game box package and carries the app, game, device and
        // channel identity read from the session and the SDK config.
        Intent intent = new Intent(action);
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("client_id", SessionManager.getInstance().getAppConfig().clientId);
        intent.putExtra("game_id", SessionManager.getInstance().getGame().gameId);
        intent.putExtra("device_id", SessionManager.getInstance().getDeviceId());
        intent.putExtra("game_key", OperateCenter.getInstance().getConfig().getGameKey());
        intent.putExtra("channel", SessionManager.getInstance().getChannel());

        final Activity activity = fragment.getActivity();
        Logger.info("Use GameBox Intent, action=[%s], extra=[%s]",
                intent.getAction(), intent.getExtras());
        try {
            // Nothing starts when the host activity is gone; a failed start shows a toast and
            // reports the intent and the exception.
            if (ActivityUtils.isAlive(activity)) {
                fragment.startActivityForResult(intent, REQUEST_CODE_GAMEBOX);
                OperateSdk.Options options = OperateSdk.getOptions();
                activity.overridePendingTransition(options.cacheSize, options.threadPriority);
            }
        } catch (Exception e) {
            ToastUtils.show(ResUtils.id("m4399_ope_game_box_start_error"));
            e.printStackTrace();

            new ErrorReporter().event("operate.gamebox.launch_app")
                    .intent(intent).exception(e).className(activity.getClass().getSimpleName())
                    .report();
        }
    }

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_GAMEBOX) {
            // A cancelled result, or one with no data, ends the login as cancelled with code 18,
            // which LoginManager.notifyCallback passes on unchanged.
            if (resultCode != Activity.RESULT_OK || data == null) {
                new ErrorReporter().event("login.auth.refresh_token").intent(data)
                        .code(resultCode).report();

                finishWithResult(activity, new ApiResult<OauthModel>(18,
                        false, ResUtils.id("m4399_ope_account_login_user_cancelled")));
                return;
            }

            // The udid sent back is stored in the session before the token refresh starts.
            SessionManager.getInstance().setUdid(data.getStringExtra("udid"));

            handleGameBoxResult(activity, data);
        }
    }

    private void handleGameBoxResult(Activity activity, Intent data) {
        String uid;
        if (data.hasExtra("uid")) {
            // The game box may send uid as a String or a long. A long read as a String yields null
            // here, and the fallback then reads it as a long with 0 as the default.
            try {
                uid = data.getStringExtra("uid");
                if (uid == null) {
                    uid = String.valueOf(data.getLongExtra("uid", 0));
                }
            } catch (Exception e) {
                uid = String.valueOf(data.getLongExtra("uid", 0));
            }
        } else {
            // Without a uid extra, the refresh goes ahead with an empty uid.
            uid = "";
        }
        final String refreshToken = data.getStringExtra("refresh_token");

        refreshToken(activity, refreshToken, uid);
    }

    /**
     * Asks the session to exchange the game box refresh token; a success goes on to the
     * verification check, and a failure is reported and ends the login.
     */
    private void refreshToken(
            final Activity activity, final String refreshToken, final String uid) {
        SessionManager.getInstance().refreshSession(refreshToken, uid,
                new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        if (result.isSuccess()) {
                            verifyRefreshResult(activity, result, refreshToken, uid);
                        } else {
                            notifyRefreshResult(activity, result);
                        }
                    }
                });
    }

    /**
     * Ends the login with this result unless the server asks for verification; in that case the
     * captcha dialog decides between a retry and ending the login with the dialog's result.
     */
    private void verifyRefreshResult(final Activity activity,
                                     ApiResult<OauthModel> result,
                                     final String refreshToken, final String uid) {
        final OauthModel info = result.getData();
        if (info.needsVerify()) {
            new VerifyDialogFactory().showVerifyDialog(activity, info.verifyModel, uid,
                    new ResultConsumer<VerifyParams>() {
                        @Override
                        public void onResult(ApiResult<VerifyParams> result) {
                            if (result.isSuccess()) {
                                requestRefreshWithCaptcha(
                                        activity, refreshToken, uid, result.getData());
                            } else {
                                finishWithResult(activity, new ApiResult<OauthModel>(result));
                            }
                        }
                    });
        } else {  // finish login process, success or failure.
            finishWithResult(activity, result);
        }
    }

    private void requestRefreshWithCaptcha(final Activity activity,
                                           final String refreshToken, final String uid,
                                           VerifyParams result) {
        // The retry sends the captcha together with the same refresh token and the device id the
        // session keeps for this uid.
        RequestParams params = new RequestParams<>().put("captcha", result.getCaptcha())
                .put("refresh_token", refreshToken)
                .put("device", SessionManager.getInstance().getDeviceIdFor(uid));

        RequestBuilder.post().url(REFRESH_TOKEN_URL).params(params)
                .execute(OauthModel.class, new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        if (result.isSuccess()) {
                            // The retried result goes through the same check, so the server can
                            // ask for verification again.
                            verifyRefreshResult(activity, result, refreshToken, uid);
                        } else {
                            notifyRefreshResult(activity, result);
                        }
                    }
                });
    }

    /**
     * Hands the result to LoginManager before closing the host activity, which is how every path
     * in this class ends.
     */
    private void finishWithResult(Activity activity, ApiResult<OauthModel> result) {
        LoginManager.getInstance().onAuthResult(result);
        activity.finish();
    }
}
