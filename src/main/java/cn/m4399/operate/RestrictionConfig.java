package cn.m4399.operate;

import android.content.Context;

/**
 * The configured restricted time window, kept on the device as "startTime&endTime"
 * (yyyy-MM-dd HH:mm:ss); empty when none is configured.
 */
final class RestrictionConfig {
    static String getNormalTimeWindow(Context context) {
        // "" when nothing was stored, so a caller must check for it before splitting on '&'.
        return context.getSharedPreferences("restriction_config", Context.MODE_PRIVATE)
                .getString("normal_time_window", "");
    }
}
