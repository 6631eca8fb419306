package cn.m4399.operate;

/**
 * The client id the one-key login runs under.
 */
public class ChannelConfig {
    private String channel;

    /**
     * Returns this so setters chain; the value set is what getName returns.
     */
    public ChannelConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public String getName() {
        return channel;
    }
}
