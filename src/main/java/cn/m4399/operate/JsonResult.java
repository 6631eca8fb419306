/*
 * Keeps a response's JSON object as received; a response counts as successful only when its state
 * code is 200 and data is present.
 */
package cn.m4399.operate;

import org.json.JSONObject;
import cn.m4399.operate.support.network.ResponseParser;

public class JsonResult implements ResponseParser {
    private JSONObject data;

    @Override
    public void parse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public boolean isSuccess(int stateCode, JSONObject data) {
        return stateCode == 200 && data != null;
    }
}
