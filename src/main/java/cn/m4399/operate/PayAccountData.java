package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The game's account data that the pay server knows it by, from the init config.
 */
public class PayAccountData {
    public String appId;
    public String appSecret;
    public boolean suidEnabled;
    public boolean defaultJeLock;

    PayAccountData(GameConfig config) {
        appId = config.settings.appId;
        // The secret is the game's union value.
        appSecret = config.gameInfo.gameUnion;
        JSONObject settings = config.config.optJSONObject("settings");
        // With no "settings" object, both flags stay false.
        if (settings != null) {
            suidEnabled = settings.optBoolean("suid_enabled");
            defaultJeLock = settings.optBoolean("je_lock");
        }
    }
}
