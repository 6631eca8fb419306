package cn.m4399.operate;

/**
 * The channel picked for the client config: code 0 with the channel, otherwise why there is none.
 */
interface ChannelCallback {
    /**
     * Channel is null only when no operator matched; after init it comes with whatever code init
     * gave.
     */
    void onChannelResolved(long code, String message, Channel channel);
}
