/*
 * Channel implementation for one-key login through UniAccountHelper. init and loginWithNegotiation
 * set up the SDK with the client config's keys, and a WoPreLogin tracks the SDK's pre-login
 * result; once that succeeds, loginWithNegotiation stores the auth config and a one-shot
 * loginCallback, then starts WoLoginActivity, which reads both back from this instance. A token
 * reported by the screen is stored and sent with a signed parameter map through OneKeyLoginApi,
 * and onAccountNegotiated repeats that call with a device id.
 */
package cn.m4399.operate.account.onekey.wo;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Channel;
import cn.m4399.operate.ClientConfig;
import cn.m4399.operate.Logger;
import cn.m4399.operate.LoginListener;
import cn.m4399.operate.NegotiationConfig;
import cn.m4399.operate.NegotiationListener;
import cn.m4399.operate.OneKeyLoginApi;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.OperatorType;
import cn.m4399.operate.PreLoginStatus;
import cn.m4399.operate.RequestSigner;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.ResultListener;
import cn.m4399.operate.SdkManager;

import com.unicom.xiaowo.account.shield.UniAccountHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One-key login service backed by the Unicom SDK.
 */
public class WoLoginService implements Channel {
    /**
     * Timeout in milliseconds passed to each UniAccountHelper.login call that WoPreLogin makes.
     */
    static final int TIMEOUT_MS = 10000;
    private final WoPreLogin preLogin = new WoPreLogin();
    /**
     * Token from the last successful result delivered to loginCallback; buildLoginParams sends it
     * and signs over it.
     */
    private String accessToken;
    private String phoneNo;
    private boolean inited;
    private NegotiationListener authConfig;
    private ResultConsumer<String> loginCallback;

    static UniAccountHelper getSdk() {
        return UniAccountHelper.getInstance();
    }

    ResultConsumer<String> getLoginCallback() {
        return loginCallback;
    }

    NegotiationListener getAuthConfig() {
        return authConfig;
    }

    @Override
    public boolean isInitialized() {
        return inited;
    }

    @Override
    public String getName() {
        return OperatorType.Unicom.name();
    }

    private Map<String, String> buildLoginParams(String deviceId) {
        // The client id sent to the server is the SdkManager channel name, and the sign covers
        // token, client id, package name and device id in that order.
        String gameKey = SdkManager.getInstance().getChannelName();
        Map<String, String> params = new HashMap<>();
        String packageName = RequestSigner.getPackageName3();
        params.put("accessToken", accessToken);
        params.put("clientId", gameKey);
        params.put("packageName", packageName);
        params.put("username", deviceId);
        String sign = RequestSigner.sign(accessToken, gameKey, packageName, deviceId);
        params.put("sign", sign);
        return params;
    }

    @Override
    public void init(ClientConfig config, ResultListener callback) {
        initSdk(config);
        preLogin.preLoginWithListener(callback);
    }

    private void initSdk(ClientConfig config) {
        getSdk().init(OperateSdk.getAppContext(),
                config.getKeyDefault(), config.getSecretDefault());
        inited = true;
        Logger.debug("====== 1.2 Init 3rd service: %s, %s ", getName(), isInitialized());
    }

    @Override
    public void login(final ResultListener callback) {
        // Before init, the listener gets code 80103 at once and no SDK call is made.
        if (isInitialized()) {
            preLogin.loginWithCallback(new ResultConsumer<WoSdkResult>() {
                @Override
                public void onResult(ApiResult<WoSdkResult> ret) {
                    callback.onResult(ret.getCode(), ret.getMessage());
                }
            });
        } else {
            callback.onResult(80103L, ResUtils.getString(ResUtils.string("m4399_login_error_not_inited")));
        }
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        return preLogin.buildLoginInfo();
    }

    @Override
    public void loginWithNegotiation(final Activity activity, final ClientConfig loginInfo,
                      final NegotiationListener authConfig, final LoginListener callback, final NegotiationConfig listener) {
        // The SDK is set up here when init was never called, using the same client config that
        // later supplies phoneNo.
        if (!inited) {
            initSdk(loginInfo);
            Logger.debug("====== 3.1 Login-Wo: 3rd service OK: %s", inited);
        }

        preLogin.loginWithCallback(new ResultConsumer<WoSdkResult>() {
            @Override
            public void onResult(ApiResult<WoSdkResult> ret) {
                if (ret.isSuccess()) {
                    // Stored for the OneKeyLoginApi calls made after the screen returns or in
                    // onAccountNegotiated.
                    phoneNo = loginInfo.getApiDefault();
                    startLoginActivity(activity, authConfig, listener);
                } else {
                    SdkManager.notifyLoginFailure(callback, ret.getCode(), ret.getMessage());
                }
            }
        });
    }

    private void startLoginActivity(Activity activity, NegotiationListener authConfig, final NegotiationConfig listener) {
        // A null config falls back to a default NegotiationListener, so the screen and its
        // animations always have one.
        this.authConfig = authConfig == null ? new NegotiationListener() : authConfig;
        // The pending listener is captured now, so the result goes to whichever listener was
        // pending when the screen opened.
        final LoginListener cb = SdkManager.getInstance().getPendingLoginListener();
        loginCallback = new ResultConsumer<String>() {
            @Override
            public void onResult(ApiResult<String> ret) {
                Logger.debug("====== 3.3 Login-Wo callback: %s", ret.isSuccess());
                Logger.verbose("****** 3.3 Login-Wo callback: %s", ret);
                if (ret.isSuccess()) {
                    // On success the data carries the access code from the screen, and it is sent
                    // with an empty device id.
                    accessToken = ret.getData();
                    OneKeyLoginApi.login(phoneNo, buildLoginParams(""), cb, listener);
                } else {
                    SdkManager.notifyLoginFailure(cb, ret.getCode(), ret.getMessage());
                }
                // The callback is cleared after one use, and a fresh pre-login runs so the next
                // login starts from a new SDK result.
                loginCallback = null;
                preLogin.preLogin();
            }
        };

        Logger.info("====== 3.2 Login-Wo start activity...");
        Intent intent = new Intent(activity, WoLoginActivity.class);
        intent.putExtra(WoLoginActivity.EXTRA_PHONE_NO, preLogin.getPhoneNo());
        intent.putExtra(WoLoginActivity.EXTRA_ACCESS_CODE, preLogin.getAccessCode());
        activity.startActivity(intent);
        activity.overridePendingTransition(this.authConfig.getOpenEnterAnim(), this.authConfig.getOpenExitAnim());
    }

    @Override
    public void onAccountNegotiated(String deviceId) {
        OneKeyLoginApi.login(phoneNo, buildLoginParams(deviceId),
                SdkManager.getInstance().getPendingLoginListener());
    }
}
