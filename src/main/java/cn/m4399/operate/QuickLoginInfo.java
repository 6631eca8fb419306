package cn.m4399.operate;

/**
 * What a successful one-key login hands back: the token the session is fetched with, and the
 * device it was issued to.
 */
public class QuickLoginInfo {
    /**
     * Both values are fixed at construction, so the token stays paired with the device it was
     * issued to.
     */
    private final String refreshToken;
    private final String deviceId;

    public QuickLoginInfo(String refreshToken, String deviceId) {
        this.refreshToken = refreshToken;
        this.deviceId = deviceId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
