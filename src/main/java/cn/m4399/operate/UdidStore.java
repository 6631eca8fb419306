package cn.m4399.operate;

import android.content.Context;

/**
 * Keeps the device id that the game box hands over ("UDID") on the device.
 */
class UdidStore {
    private static final String PREFS = "m4399_ope_device";
    private static final String KEY = "UDID";

    private String value = "";

    void load() {
        value = OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    String get() {
        return value;
    }

    void set(String udid) {
        // Null is kept as an empty string.
        value = udid == null ? "" : udid;
        // apply writes in the background; the value in memory is current at once.
        OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, value).apply();
    }
}
