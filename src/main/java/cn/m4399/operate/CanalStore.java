/*
 * Caches the channel identifier read from private preferences. get returns an empty string until
 * load runs, and also when none was stored.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * Keeps the channel identifier ("CANAL_IDENTIFIER") on the device.
 */
class CanalStore {
    private static final String PREFS = "m4399_ope_device";
    private static final String KEY = "CANAL_IDENTIFIER";

    private String value = "";

    void load() {
        value = OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "");
    }

    String get() {
        return value;
    }
}
