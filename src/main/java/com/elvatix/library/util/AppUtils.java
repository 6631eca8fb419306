/*
 * Reads the app's label from its application info through the package manager.
 */
package com.elvatix.library.util;

import android.content.Context;

public class AppUtils {
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
