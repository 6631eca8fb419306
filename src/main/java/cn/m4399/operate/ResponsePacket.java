/*
 * Holds the raw envelope and body strings of a response. toJsonObject parses the body and returns
 * null for a null or empty body or for any parse exception. toString prints both strings on
 * separate lines; the private accessors are the only other way to read or change them.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import org.json.JSONObject;

public final class ResponsePacket {

    String envelope;

    public String body;

    public ResponsePacket(String envelope, String body) {
        this.envelope = envelope;
        this.body = body;
    }

    private void setEnvelope(String envelope) {
        this.envelope = envelope;
    }

    private String getEnvelope() {
        return envelope;
    }

    private String getBody() {
        return body;
    }

    @Override
    public final String toString() {
        return "\nenvelop:" + envelope + "\nbody:" + body;
    }

    private void setBody(String body) {
        this.body = body;
    }

    public final JSONObject toJsonObject() {
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        JSONObject ret = null;
        try {
            ret = new JSONObject(body);
        } catch (Exception ignored) {
            // Not a JSON body, return null
        }
        return ret;
    }
}
