package com.elvatix.library.util;

import android.util.Log;

import com.elvatix.adunion.core.AdSdkManager;

/**
 * Log lines of the ad mediation, written only in debug mode.
 */
public class LogUtils {
    private static final String TAG = "adunion";

    public static void d(String tag, String msg) {
        // Checked on every call, so a change of debug mode takes effect at once.
        if (AdSdkManager.isDebug()) {
            // String.valueOf makes a null message log as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (AdSdkManager.isDebug()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * One part is the message; with two, the first is the tag.
     */
    public static void log(String... parts) {
        // An empty call throws ArrayIndexOutOfBoundsException. With three or more parts, the
        // middle ones are ignored.
        d(parts.length > 1 ? parts[0] : TAG, parts[parts.length - 1]);
    }
}
