/*
 * Stores strings in one private preferences file under keys prefixed with the group and a dot, so
 * group "pay" with key "last" writes "pay.last". put saves with apply, so the write to disk
 * finishes later.
 */
package cn.m4399.operate.recharge.deprecated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A group of string values in a preferences file of the app.
 */
public class PrefStore {
    private final SharedPreferences prefs;
    private final String group;

    public PrefStore(Context context, String fileName, String group) {
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.group = group;
    }

    public void put(String key, String value) {
        prefs.edit().putString(group + "." + key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs.getString(group + "." + key, defValue);
    }
}
