/*
 * Parses a button's label and action string from JSON. Null input yields a new instance whose name
 * and func stay null, and missing keys give empty strings.
 */
package cn.m4399.operate.realname;

import org.json.JSONObject;

public class ButtonInfo {
    private String name;
    private String func;

    public ButtonInfo parse(JSONObject data) {
        if (data == null) {
            return new ButtonInfo();
        }
        name = data.optString("name", "");
        func = data.optString("func", "");
        return this;
    }

    public String getName() {
        return name;
    }

    public String getFunc() {
        return func;
    }
}
