/*
 * Keeps one JSON object of delayed coupons in a private preferences file. getDelays reads it once
 * and caches it, and a change made to the returned object is saved when refresh writes the whole
 * object back.
 */
package cn.m4399.operate.coupon;

import android.content.SharedPreferences;

import cn.m4399.operate.OperateSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon page's delayed coupons, keyed "uid-key", kept across starts.
 */
public class DelayedCouponManager {
    private static final String PREFS = "m4399_ope_coupon";
    private static final String KEY_DELAYS = "delays";
    private JSONObject delays;

    public JSONObject getDelays() {
        if (delays == null) {
            try {
                delays = new JSONObject(prefs().getString(KEY_DELAYS, "{}"));
            } catch (JSONException e) {
                // Stored text that is not valid JSON is dropped for an empty object.
                delays = new JSONObject();
            }
        }
        return delays;
    }

    /**
     * Saves the delays as they are now.
     */
    public void refresh() {
        prefs().edit().putString(KEY_DELAYS, getDelays().toString()).apply();
    }

    private SharedPreferences prefs() {
        return OperateSdk.getAppContext().getSharedPreferences(PREFS, 0);
    }
}
