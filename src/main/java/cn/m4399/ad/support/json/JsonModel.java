package cn.m4399.ad.support.json;

import org.json.JSONObject;

/**
 * A model of a JSON response.
 */
public interface JsonModel {

    void setJSON(JSONObject json);

    /**
     * Decides from the HTTP code and the body whether the answer counts as a success.
     */
    boolean isSuccess(int code, JSONObject json);
}
