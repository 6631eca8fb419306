package cn.m4399.operate.account.verify;

import org.json.JSONObject;

import cn.m4399.operate.MapBuilder;

/**
 * String map whose put returns VerifyParams, so calls chain.
 */
public class VerifyParams extends MapBuilder<String, String> {
    @Override
    public VerifyParams put(String key, String value) {
        super.put(key, value);
        return this;
    }

    /**
     * The values as one JSON text, the form the login requests send as "captcha".
     */
    public String getCaptcha() {
        // For example, type "0" and v_token "t" give {"type":"0","v_token":"t"}, with no fixed key
        // order.
        return new JSONObject(toMap()).toString();
    }
}
