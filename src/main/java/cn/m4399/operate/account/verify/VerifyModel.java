package cn.m4399.operate.account.verify;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The check the server asks for before it completes a login: its kind, the text to show, and the
 * captcha page to load.
 */
public class VerifyModel implements Serializable {
    /**
     * 2 jigsaw, 3 click, 4 "sm", 5 a message only; any other value asks for an SMS check.
     */
    public int type;
    public String message;
    public String url;
    public String extra;

    public void parse(JSONObject origin, String message) {
        this.message = message;
        JSONObject verify = origin.optJSONObject("verify");
        // Fields come from a nested verify object when present, else from the top level.
        JSONObject values = verify == null ? origin : verify;
        // A missing type reads 0, which counts as an SMS check.
        type = values.optInt("type");
        url = values.optString("url");
        extra = values.optString("extra");
    }
}
