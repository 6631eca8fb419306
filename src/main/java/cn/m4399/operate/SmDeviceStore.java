/*
 * Reads the stored identifier from private preferences once in load and serves it from memory; get
 * returns an empty string until load runs, or when nothing is stored.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * Keeps the second device identifier ("DEVICE_IDENTIFIER_SM") on the device.
 */
class SmDeviceStore {
    private static final String PREFS = "m4399_ope_device";
    private static final String KEY = "DEVICE_IDENTIFIER_SM";

    private String value = "";

    void load() {
        value = OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    String get() {
        return value;
    }
}
