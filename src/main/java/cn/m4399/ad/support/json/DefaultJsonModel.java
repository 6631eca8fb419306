/*
 * Holds the JSON object passed to setJSON and treats a response as successful only when its HTTP
 * code is 200, whatever the JSON says; toString prints the held object.
 */
package cn.m4399.ad.support.json;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * The default implementation of {@link JsonModel}.
 */
public class DefaultJsonModel implements JsonModel {
    private JSONObject mJSON;

    @Override
    public void setJSON(JSONObject json) {
        mJSON = json;
    }

    @Override
    public boolean isSuccess(int code, JSONObject json) {
        return code == HttpURLConnection.HTTP_OK;
    }

    @Override
    public String toString() {
        return "DefaultJsonModel{" +
                "mJSON=" + mJSON +
                '}';
    }

    public JSONObject getJSON() {
        return mJSON;
    }
}
