/*
 * Stores integer counters for the module in a private SharedPreferences file: one per-day marker
 * and per-uid watched-time backups. Each method does nothing, or reads 0, when the app context is
 * not yet available.
 */
package cn.m4399.operate.guard.anti;

import android.content.Context;
import android.content.SharedPreferences;

import cn.m4399.operate.OperateSdk;

final class AntiPrefs {
    static int getCount(String key) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return 0;
        }
        return sp.getInt(key, 0);
    }

    private static SharedPreferences getPreferences() {
        Context context = OperateSdk.getAppContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("sdk_anti_module",
                Context.MODE_PRIVATE);
    }

    static void addCount(String key, int step) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }
        // This is a read-modify-write saved with apply(), which writes asynchronously. Example: a
        // stored 10 plus step 5 gives 15.
        int count = sp.getInt(key, 0) + step;
        sp.edit().putInt(key, count).apply();
    }

    static void setCount(String key, int value) {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }

        sp.edit().putInt(key, value).apply();
    }

    static void clearAll() {
        SharedPreferences sp = getPreferences();
        if (sp == null) {
            return;
        }

        sp.edit().clear().apply();
    }
}
