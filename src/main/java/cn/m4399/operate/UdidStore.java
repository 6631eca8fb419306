package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device id the server gives ("UDID"), kept on the device.
 */
class UdidStore {
    private static final String KEY = "UDID";
    private String value = "";

    void load() {
        value = prefs().getString(KEY, "");
    }

    String get() {
        return value;
    }

    void set(String value) {
        this.value = value == null ? "" : value;
        prefs().edit().putString(KEY, this.value).apply();
    }

    private static SharedPreferences prefs() {
        return OperateSdk.getAppContext().getSharedPreferences("m4399_ope_device", Context.MODE_PRIVATE);
    }
}
