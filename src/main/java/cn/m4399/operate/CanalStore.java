package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel id ("CANAL_IDENTIFIER"), kept on the device.
 */
class CanalStore {
    private static final String KEY = "CANAL_IDENTIFIER";
    private String value = "";

    void load() {
        value = prefs().getString(KEY, "");
    }

    String get() {
        return value;
    }

    private static SharedPreferences prefs() {
        return OperateSdk.getAppContext().getSharedPreferences("m4399_ope_device", Context.MODE_PRIVATE);
    }
}
