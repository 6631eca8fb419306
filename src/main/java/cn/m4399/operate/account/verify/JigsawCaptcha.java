package cn.m4399.operate.account.verify;

import org.json.JSONObject;

import cn.m4399.operate.support.network.ResponseParser;

/**
 * A jigsaw captcha: its id and the picture with the gap the piece is slid into.
 */
public class JigsawCaptcha implements ResponseParser {
    public String captchaId;
    public String image;

    @Override
    public boolean isSuccess(int status, JSONObject body) {
        // Needs both HTTP 200 and code 100; optInt gives 0 when code is missing.
        return status == 200 && body.optInt("code") == 100;
    }

    @Override
    public void parse(JSONObject result) {
        captchaId = result.optString("captchaId");
        // The dialog decodes this as Base64 picture bytes.
        image = result.optString("img");
    }
}
