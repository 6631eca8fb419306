package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The second device id ("DEVICE_IDENTIFIER_SM"), kept on the device.
 */
class SmDeviceStore {
    private static final String KEY = "DEVICE_IDENTIFIER_SM";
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
