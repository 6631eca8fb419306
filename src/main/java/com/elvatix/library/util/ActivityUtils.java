/*
 * Tells whether the activity is the first activity of its task.
 */
package com.elvatix.library.util;

import android.app.Activity;

public class ActivityUtils {
    public static boolean isRootActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
