/*
 * Consumes the client config loaded for a negotiated login. A successful load goes on to channel
 * resolution, and a ChannelLoginCallback carrying this object's fields handles the outcome. A
 * failed load is reported through the login listener.
 */
package cn.m4399.operate;

import android.app.Activity;

class LoginCallback implements ResultConsumer<ClientConfig> {
    final SdkManager manager;
    final LoginListener loginListener;
    final Activity activity;
    final NegotiationListener negotiationListener;
    final NegotiationConfig negotiationConfig;

    LoginCallback(SdkManager manager, LoginListener loginListener, Activity activity,
        NegotiationListener negotiationListener, NegotiationConfig negotiationConfig) {
        this.manager = manager;
        this.loginListener = loginListener;
        this.activity = activity;
        this.negotiationListener = negotiationListener;
        this.negotiationConfig = negotiationConfig;
    }

    @Override
    public void onResult(ApiResult<ClientConfig> result) {
        if (result.isSuccess()) {
            manager.channelManager.resolveChannel(result.getData(), new ChannelLoginCallback(this, result));
        } else {
            // Goes through notifyLoginFailure, which only logs when the listener is null.
            SdkManager.notifyLoginFailure(loginListener, result.getCode(), result.getMessage());
        }
    }
}
