package cn.m4399.operate;

import android.content.Context;

/**
 * Token expiry settings kept on the device: the expire interval and each key's last update time.
 */
final class TokenPrefs {
    private static final String NAME = "token_prefs";

    static long getExpireInterval(Context context) {
        // -1 when no interval has been stored.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong("expire_interval", -1L);
    }

    static long getUpdateTime(Context context, String key) {
        // One entry per key, named update_time_ plus the key; 0 when that key was never updated.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getLong("update_time_" + key, 0L);
    }
}
