/*
 * Writes the ad waterfall's debug lines through LogUtils.d, so they appear only in debug mode.
 * Each position is printed through its toString.
 */
package com.elvatix.library.util;

import com.elvatix.adunion.core.model.AdPosition;

/**
 * Log lines of the ad loaders' waterfall.
 */
public class AdLogUtils {
    public static void logLoaded(String tag, AdPosition position) {
        LogUtils.d(tag, "ad loaded, position = " + position);
    }

    public static void logFailed(String tag, int failCount, AdPosition current, AdPosition failed, String message) {
        LogUtils.d(tag, "ad failed " + failCount + " time(s), position = " + failed + ", current = " + current + ": " + message);
    }
}
