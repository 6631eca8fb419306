package cn.m4399.operate.account.onekey.wo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The carrier SDK's answer to a number fetch: code 0 with the operator, the masked phone number
 * and the access code; otherwise the failure code and message. An empty result is no answer yet.
 */
class WoSdkResult {
    /**
     * -1 until parsed; only 0 means success.
     */
    long code = -1;
    String message = "";
    String operator = "";
    String phoneNo = "";
    String accessCode = "";

    boolean isSuccess() {
        return code == 0;
    }

    static WoSdkResult parse(String content) {
        WoSdkResult result = new WoSdkResult();
        try {
            JSONObject json = new JSONObject(content);
            // A missing code keeps -1, so it never reads as success; missing strings read as
            // empty.
            result.code = json.optLong("code", -1);
            result.message = json.optString("message");
            result.operator = json.optString("operator");
            result.phoneNo = json.optString("phone");
            result.accessCode = json.optString("access_code");
        } catch (JSONException e) {
            // Text that is not JSON is kept whole as the message, with code still -1.
            result.message = content;
        }
        return result;
    }
}
