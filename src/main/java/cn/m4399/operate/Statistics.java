package cn.m4399.operate;

import android.content.Context;

/**
 * Counts the SDK's UI events on the device, one counter per event id.
 */
public class Statistics {
    private static final String PREFS = "m4399_ope_statistics";

    public static void onEvent(int id) {
        android.content.SharedPreferences prefs =
                OperateSdk.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "event_" + id;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
