package cn.m4399.operate.support.network;

import org.json.JSONObject;

/**
 * A model that a server answer fills. The answer is {"code", "message", "result"}: isSuccess sees
 * the HTTP status and the whole body; parse gets "result" where the body has one, else the body.
 */
public interface ResponseParser {
    /**
     * code is the HTTP status; the body's own "code" is read from body.
     */
    boolean isSuccess(int code, JSONObject body);

    void parse(JSONObject data);
}
