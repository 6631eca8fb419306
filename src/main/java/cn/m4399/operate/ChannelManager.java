package cn.m4399.operate;

/**
 * Holds the operator channel the last client config resolved to.
 */
class ChannelManager {
    private Channel currentChannel;

    Channel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * The channel is the SIM's operator's; it is set up with the config and answers whether it
     * can log in. A SIM of no known operator resolves to none.
     */
    void resolveChannel(ClientConfig config, final ChannelCallback callback) {
        final Channel channel = OperatorType.detect().createAccountProvider();
        // Set before the null check, so a SIM of no known operator also clears the previous
        // channel.
        currentChannel = channel;
        if (channel == null) {
            callback.onChannelResolved(ApiResult.CODE_FAILED,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_login_error_normal")), null);
            return;
        }
        // The callback waits for init's answer, so its code is init's and is not 0 by default.
        channel.init(config, new ResultListener() {
            @Override
            public void onResult(long code, String message) {
                callback.onChannelResolved(code, message, channel);
            }
        });
    }
}
