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
     * No operator channel is joined to the build yet, so every config resolves to none.
     */
    void resolveChannel(ClientConfig config, ChannelCallback callback) {
        currentChannel = null;
        callback.onChannelResolved(ApiResult.CODE_FAILED,
                ResUtils.getStringById(ResUtils.getStringId("m4399_login_error_normal")), null);
    }
}
