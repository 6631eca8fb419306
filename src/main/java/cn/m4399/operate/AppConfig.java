package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The app's part of the init config: its client id at the game box and whether the game box may
 * take over login and account switching.
 */
public class AppConfig {
    public final String clientId;
    public final boolean switchEnabled;

    AppConfig(JSONObject json) {
        // A null json gives the defaults: an empty client id and switching off.
        JSONObject values = json == null ? new JSONObject() : json;
        clientId = values.optString("client_id");
        switchEnabled = values.optBoolean("switch_enabled");
    }
}
