/*
 * Drives the QuickLogin one-tap login and hands its outcome to LoginManager. checkThirdLoginSwitch
 * asks the server whether the feature is on and, if so, initializes QuickLogin and checks device
 * support; startQuickLogin then opens the QuickLogin screen with extra views for other login paths
 * and the agreement. A successful quick login yields a refresh token that is exchanged through
 * SessionManager for an OauthModel; when that answer asks for verification, a verify dialog is
 * shown and the exchange is repeated with the captcha until no verification is asked for. Success
 * and failure both end in LoginManager.onAuthResult.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ErrorReporter;
import cn.m4399.operate.InitParams;
import cn.m4399.operate.ChannelConfig;
import cn.m4399.operate.LoginListener;
import cn.m4399.operate.NegotiationConfig;
import cn.m4399.operate.NegotiationListener;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.Logger;
import cn.m4399.operate.QuickLogin;
import cn.m4399.operate.QuickLoginInfo;
import cn.m4399.operate.RequestParams;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResultListener;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.JsonResult;
import cn.m4399.operate.AccountData;
import cn.m4399.operate.account.verify.VerifyDialogFactory;
import cn.m4399.operate.account.verify.VerifyParams;
import cn.m4399.operate.component.HtmlFullScreenDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.network.RequestBuilder;

import java.util.HashMap;
import java.util.List;

class QuickLoginFlow {
    public static final String refreshTokenUrl = "https://m.api.example/openapiv2/oauth-getinfobyrefresh.html";

    private static final String labelIndexUrl = "https://m.api.example/openapiv2/label-index.html";
    private final int syncCode = 102;

    void checkThirdLoginSwitch(final ResultConsumer<Void> callback) {
        HashMap<String, String> requestParams = new HashMap<>();
        // The current user's state is read here, so SessionManager must already hold a current
        // user.
        requestParams.put("state", SessionManager.getInstance().getCurrentUser().state);
        requestParams.put("device", SessionManager.getInstance().getDeviceId());
        requestParams.put("key", "sdk_third_login_swith");

        RequestBuilder.post()
                .url(labelIndexUrl)
                .params(requestParams)
                .request(JsonResult.class, new ResultConsumer<JsonResult>() {
                    @Override
                    public void onResult(ApiResult<JsonResult> state) {
                        // The switch counts as on only when the request succeeds and the nested
                        // data object has func_switch equal to 1; any other value or a failed
                        // request yields FAILURE without touching QuickLogin.
                        if (state.isSuccess()
                                && state.getData().getData().optInt("func_switch") == 1) {
                            initQuickLogin(callback);
                        } else {
                            callback.onResult(new ApiResult<Void>(ApiResult.FAILURE));
                        }
                    }
                });

    }

    private void initQuickLogin(final ResultConsumer<Void> callback) {
        // The app id from settings serves as the QuickLogin channel.
        String channelId = SessionManager.getInstance().getSettings().appId;
        InitParams initParams = new InitParams()
                .setDebug(false)
                .setContext(OperateSdk.getAppContext());
        ChannelConfig channelConfig = new ChannelConfig().setChannel(channelId);
        QuickLogin.init(initParams, channelConfig, new ResultListener() {

            @Override
            public void onResult(long call, String data) {
                Logger.debugObject("QuickLogin init: " + call + ", " + data);

                // Support is checked only after init reports back, whatever init's result was.
                QuickLogin.checkSupport(new ResultListener() {
                    @Override
                    public void onResult(long call, String data) {
                        Logger.debugObject("QuickLogin canSupport?:" + call);
                        // The call code becomes the result code and only 0 counts as success, e.g.
                        // call 0 gives a successful result and any other call a failure carrying
                        // that code and message.
                        callback.onResult(new ApiResult<Void>((int) call, call == 0, data));
                    }
                });
            }
        });
    }

    void startQuickLogin(final Activity activity,
                         View.OnClickListener otherLoginListener,
                         View.OnClickListener accountLoginListener) {
        QuickLogin.startLogin(activity, new LoginListener() {
            @Override
            public void onLoginFinished(long call, String data, QuickLoginInfo info) {
                // 免验证登录成功，使用己方账号系统进行登录
                if (call == 0) {
                    // The refresh token and device id from QuickLogin drive the rest of the flow;
                    // returning here keeps the failure mapping below from running.
                    loginWithToken(activity, info.getRefreshToken(), info.getDeviceId());
                    return;
                }
                // 关闭免验证登录
                if (call == 102) {
                    // Code 102 also turns quick login off before the failure is reported.
                    resultDispatcher().disableQuickLogin();
                }
                int loginChoice;
                // The failure code passed on is 1 for call 80200 and 22 for any other non-zero
                // call, e.g. call 102 disables quick login and then reports 22; the QuickLogin
                // data string becomes the result's message.
                if (call == 80200) {
                    loginChoice = 1;
                } else {
                    loginChoice = 22;
                }
                resultDispatcher().onAuthResult(
                        new ApiResult<OauthModel>(loginChoice, false, data));
            }
        }, new NegotiationConfig() {
            @Override
            public void showAccounts(String title, List<AccountData> accounts) {
                // Picking an account in this dialog calls AccountData.login, while closing it
                // reports code 18 with the user-cancelled string.
                Dialog quickAuthDialog = new QuickAuthDialog(activity, title, accounts);
                // 点击了系统账号选择弹窗的关闭按钮
                quickAuthDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resultDispatcher().onAuthResult(
                                new ApiResult<OauthModel>(18, false,
                                        ResUtils.getStringId("m4399_ope_account_login_user_cancelled")));
                    }
                });
                quickAuthDialog.show();
            }
        }, buildLoginView(otherLoginListener, accountLoginListener));
    }

    /**
     * Maps three view ids on the QuickLogin screen to click handlers: the caller's two listeners
     * for other and account login, and a built-in one that opens the privacy agreement page.
     */
    private NegotiationListener buildLoginView(View.OnClickListener otherLoginListener,
                                               View.OnClickListener accountLoginListener) {
        return new NegotiationListener()
                .setExtendedViews(
                        new NegotiationListener.ExtendedViewItem(
                        ResUtils.getIdOf("m4399_ope_id_tv_other_login"), otherLoginListener),
                        new NegotiationListener.ExtendedViewItem(
                                ResUtils.getIdOf("m4399_ope_id_tv_account_login"), accountLoginListener),
                        new NegotiationListener.ExtendedViewItem(
                                ResUtils.getIdOf("m4399_ope_id_tv_agreement"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Context context = v.getContext();
                                // The view's context is cast to Activity only after
                                // ActivityUtils.isActive accepts it; otherwise nothing is shown.
                                if (ActivityUtils.isActive(context)) {
                                    new HtmlFullScreenDialog(
                                            (Activity) context,
                                            ResUtils.getStringById(ResUtils.getStringId("m4399_login_privacy_protocol_4399")),
                                            new AbsDialog.Builder().setTitleRes(ResUtils.getStringId("ct_account_title_privacy_activity"))).show();
                                }
                            }
                        }
                ));
    }


    private void loginWithToken(final Activity activity, final String refreshToken,
                                final String deviceId) {
        // A failed exchange is reported and forwarded, while a successful one is checked for a
        // verification step.
        SessionManager.getInstance().requestRefresh(refreshToken, deviceId,
                new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> state) {
                        if (state.isSuccess()) {
                            handleOauthResult(activity, state, refreshToken, deviceId);
                        } else {
                            finishWithFailure(activity, state);
                        }
                    }
                });
    }

    private void handleOauthResult(final Activity activity, ApiResult<OauthModel> state,
                                   final String refreshToken, final String deviceId) {
        OauthModel oauth = state.getData();
        // needsVerify covers codes 101, 103 and 104; any other accepted answer, including the sync
        // codes, goes straight to LoginManager.
        if (oauth.needsVerify()) {
            new VerifyDialogFactory().showVerifyDialog(
                    activity, oauth.verifyModel, deviceId,
                    new ResultConsumer<VerifyParams>() {

                        @Override
                        public void onResult(ApiResult<VerifyParams> state) {
                            if (state.isSuccess()) {
                                // A solved captcha repeats the exchange through
                                // refreshWithCaptcha, which comes back to this method, so several
                                // verify rounds are possible.
                                refreshWithCaptcha(activity, refreshToken, deviceId, state.getData());
                            } else {
                                // A failed or abandoned verification turns quick login off and
                                // converts the verify result into an OauthModel result for
                                // LoginManager.
                                resultDispatcher().disableQuickLogin();
                                resultDispatcher().onAuthResult(new ApiResult<OauthModel>(state));
                            }
                        }
                    }
            );
        } else {
            resultDispatcher().onAuthResult(state);
        }
    }

    private void refreshWithCaptcha(final Activity activity, final String refreshToken,
                                    final String deviceId, VerifyParams verify) {
        // The original refresh token is reused for every captcha round, and the device field is
        // derived from QuickLogin's device id through SessionManager.getDeviceId.
        RequestParams<String> params = new RequestParams<String>().
                put("captcha", verify.getCaptcha()).
                put("refresh_token", refreshToken).
                put("device", SessionManager.getInstance().getDeviceId(deviceId));
        RequestBuilder.post()
                .url(refreshTokenUrl)
                .params(params)
                .request(OauthModel.class, new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> state) {
                        if (state.isSuccess()) {
                            handleOauthResult(activity, state, refreshToken, deviceId);
                        } else {
                            finishWithFailure(activity, state);
                        }
                    }
                });
    }

    private void finishWithFailure(Activity activity,
                                   ApiResult<OauthModel> state) {
        // Both exchange paths, plain and with captcha, report under the same action before the
        // failure reaches LoginManager.
        new ErrorReporter()
                .setAction("login.auth.refresh_token")
                .setActivity(activity)
                .setStatusCode(state.getCode())
                .setErrorResponse(state.getMessage())
                .send();
        resultDispatcher().onAuthResult(state);
    }

    /**
     * Every outcome goes to the LoginManager singleton, fetched again on each call.
     */
    private LoginManager resultDispatcher() {
        return LoginManager.getInstance();
    }
}
