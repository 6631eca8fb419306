/*
 * Four fields keep their empty-string and false defaults until parse copies them from a JSON
 * object; a null object leaves them untouched, and a missing key yields optString's empty string
 * or optBoolean's false.
 */
package cn.m4399.operate;

import org.json.JSONObject;

/**
 * The game's settings from the init config.
 */
public class Settings {
    public String appId = "";
    public String giftId = "";
    public String couponListUrl = "";
    public boolean upgradeDisabled;

    void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        appId = json.optString("app_id");
        giftId = json.optString("gift_id");
        couponListUrl = json.optString("coupon_list_url");
        upgradeDisabled = json.optBoolean("upgrade_disabled");
    }
}
