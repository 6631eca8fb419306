/*
 * Holds five token values fixed at construction; each getter returns its field as given, with no
 * checks.
 */
package cn.m4399.operate;

/**
 * The token values TokenCache holds, taken together.
 */
public final class TokenSnapshot {
    private final String appId;
    private final String deviceId;
    private final String token;
    private final String channel;
    private final String sign;

    /**
     * Arguments go in the order appId, deviceId, token, channel, sign; all are Strings, so swapped
     * arguments still compile.
     */
    public TokenSnapshot(String appId, String deviceId, String token, String channel, String sign) {
        this.appId = appId;
        this.deviceId = deviceId;
        this.token = token;
        this.channel = channel;
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    public String getChannel() {
        return channel;
    }

    public String getSign() {
        return sign;
    }
}
