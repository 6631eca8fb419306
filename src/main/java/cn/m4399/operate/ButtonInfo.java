/*
 * Holds one button's name, function and popup id read from JSON; a null object leaves every field
 * unchanged.
 */
package cn.m4399.operate;

import org.json.JSONObject;

public class ButtonInfo {
    public String name;
    public String func;
    public String popupId;

    void parse(JSONObject info) {
        if (info == null) {
            return;
        }
        this.name = info.optString("name");
        this.func = info.optString("func");
        this.popupId = info.optString("popup_id", "");
    }
}
