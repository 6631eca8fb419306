/*
 * Keeps recharge history (times, type, phone) as strings in a PrefStore, plus an in-memory enabled
 * flag that is not persisted. init must run before any getter or setter, because until then store
 * is null and every access throws NullPointerException.
 */
package cn.m4399.operate;

import android.content.Context;

import cn.m4399.operate.recharge.deprecated.PrefStore;

public class RechargeRecordStore {
    public static final int NO_TIMES = 0;
    public static final int DEFAULT_TYPE = 68;
    private static final String KEY_TIMES = "times";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PHONE = "phone";
    private static PrefStore store;
    private static boolean enabled;

    public static void init(Context context) {
        store = new PrefStore(context, "rec_config", "history");
    }

    /**
     * A missing value gives NO_TIMES; otherwise the stored text is parsed with NO_TIMES as the
     * fallback.
     */
    public static int getTimes() {
        String value = getValue(KEY_TIMES, null);
        return value == null ? NO_TIMES : OperateTextUtils.parseIntOr(value, NO_TIMES);
    }

    public static int getType() {
        String value = getValue(KEY_TYPE, null);

        // A missing type falls back to DEFAULT_TYPE (68) in the same way.
        return value == null ? DEFAULT_TYPE : OperateTextUtils.parseIntOr(value, DEFAULT_TYPE);
    }

    public static String getPhone() {
        String value = getValue(KEY_PHONE, "");

        return value == null ? "" : value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        RechargeRecordStore.enabled = enabled;
    }

    /**
     * Reads the count, then writes count plus one; two threads can interleave and lose an
     * increment.
     */
    public static void increaseTimes() {
        putValue(KEY_TIMES, String.valueOf(getTimes() + 1));
    }

    public static void setType(int type) {
        putValue(KEY_TYPE, String.valueOf(type));
    }

    public static void setPhone(String phone) {
        // A null phone is stored as the text "null", and getPhone then returns that text.
        putValue(KEY_PHONE, String.valueOf(phone));
    }

    private static void putValue(String key, String value) {
        store.put(key, value);
    }

    private static String getValue(String key, String def) {
        return store.get(key, def);
    }
}
