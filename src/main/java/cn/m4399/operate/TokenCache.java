/*
 * Keeps the current app id, device id, token, channel and sign in static fields, plus a map of
 * per-key tokens whose keys are prefixed with "apdidTokenCache". setTokens and setFullTokens copy
 * fields in from a TokenSnapshot, snapshot copies them back out, and clear empties everything.
 * isFresh uses the timestamps in TokenPrefs to decide whether a key's stored value is still inside
 * the expiry window.
 */
package cn.m4399.operate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TokenCache {
    private static String appId = "";
    private static String deviceId = "";
    private static String token = "";
    private static String channel = "";
    private static String sign = "";

    private static Map<String, String> tokenMap = new HashMap<>();

    /**
     * Returns "" both when the key is missing and when its stored value is empty, so callers
     * cannot tell the two cases apart.
     */
    public static synchronized String getApdidToken(String key) {
        key = "apdidTokenCache" + key;
        if (tokenMap.containsKey(key)) {
            String value = tokenMap.get(key);
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    public static synchronized void reset() {
    }

    /**
     * Leaves channel and sign as they were; setFullTokens is the variant that replaces all five
     * fields.
     */
    public static synchronized void setTokens(TokenSnapshot tokens) {
        if (tokens != null) {
            appId = tokens.getAppId();
            deviceId = tokens.getDeviceId();
            token = tokens.getToken();
        }
    }

    public static synchronized void setFullTokens(TokenSnapshot tokens) {
        if (tokens != null) {
            appId = tokens.getAppId();
            deviceId = tokens.getDeviceId();
            channel = tokens.getChannel();
            sign = tokens.getSign();
            token = tokens.getToken();
        }
    }

    public static synchronized void putApdidToken(String key, String token) {
        key = "apdidTokenCache" + key;
        if (tokenMap.containsKey(key)) {
            tokenMap.remove(key);
        }
        tokenMap.put(key, token);
    }

    /**
     * Uses one day (86,400,000 ms) when the configured interval is negative or cannot be read.
     * Because of Math.abs, an update time in the future also counts as fresh while it is within
     * the window. With the default, a key updated 23 hours ago is fresh and one updated 25 hours
     * ago is not. A failure to read the update time is reported and yields false.
     */
    public static synchronized boolean isFresh(Context context, String key) {
        long expire;
        try {
            expire = TokenPrefs.getExpireInterval(context);
            if (expire < 0) {
                expire = 24 * 60 * 60 * 1000L;
            }
        } catch (Throwable e) {
            expire = 24 * 60 * 60 * 1000L;
        }
        try {
            return Math.abs(System.currentTimeMillis() - TokenPrefs.getUpdateTime(context, key)) < expire;
        } catch (Throwable e) {
            new ErrorReporter().exception(e).report();
        }
        return false;
    }

    public synchronized static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        TokenCache.appId = appId;
    }

    public synchronized static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        TokenCache.deviceId = deviceId;
    }

    public synchronized static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        TokenCache.channel = channel;
    }

    public synchronized static String getSign() {
        return sign;
    }

    public static void setSign(String sign) {
        TokenCache.sign = sign;
    }

    public synchronized static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        TokenCache.token = token;
    }

    public synchronized static TokenSnapshot snapshot() {
        return new TokenSnapshot(appId, deviceId, token, channel, sign);
    }

    public static void clear() {
        tokenMap.clear();
        appId = "";
        deviceId = "";
        channel = "";
        sign = "";
        token = "";
    }
}
