/*
 * Second stage of a negotiated login: once a channel is resolved from the loaded client config, it
 * starts that channel's negotiated login with the caller's activity, listeners and negotiation
 * config, or reports the resolution failure.
 */
package cn.m4399.operate;

class ChannelLoginCallback implements ChannelCallback {
    final LoginCallback loginCallback;
    final ApiResult<ClientConfig> result;

    ChannelLoginCallback(LoginCallback loginCallback, ApiResult<ClientConfig> result) {
        this.loginCallback = loginCallback;
        this.result = result;
    }

    @Override
    public void onChannelResolved(long code, String message, Channel channel) {
        // A zero code alone is not enough; a null channel also takes the failure path, which
        // passes the resolver's code and message with no result.
        if (code == 0L && channel != null) {
            /* keep for account negotiation */
            loginCallback.manager.pendingLoginListener = loginCallback.loginListener;

            channel.loginWithNegotiation(loginCallback.activity, result.getData(),
                    loginCallback.negotiationListener, loginCallback.loginListener,
                    loginCallback.negotiationConfig);
        } else {
            loginCallback.loginListener.onLoginFinished(code, message, null);
        }
    }
}
