/*
 * Works out how many pixels the system navigation bar takes up in an activity. It returns 0 when a
 * brand-specific global setting marks the bar hidden, or when the activity's navigation bar
 * background view is missing or not visible; otherwise the height comes from the framework
 * dimension resource.
 */
package cn.m4399.operate.component;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public class ScreenUtils {
    private static int heightIfVisible(Activity activity) {
        return isNavBarVisible(activity) ? getNavBarHeightPx(activity) : 0;
    }

    /**
     * context must be an Activity because it is cast for the view lookup; the setting check runs
     * first and returns 0 without that lookup.
     */
    public static int getHeight(Context context) {
        if (isHiddenBySetting(context)) {
            return 0;
        } else {
            return heightIfVisible((Activity) context);
        }
    }

    /**
     * Navigation bar is hidden by the brand specific global setting.
     */
    private static boolean isHiddenBySetting(Context context) {
        int visiable = 0;
        // Settings.Global needs API 17, so older devices always count as not hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            visiable = Settings.Global.getInt(context.getContentResolver(),
                    getHiddenSettingKey(), 0);

        }
        return visiable != 0;
    }

    private static int getNavBarHeightPx(Context context) {
        int resourceId = context.getResources()
                .getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns 0 when the framework defines no such dimension.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Whether the navigation bar background view is shown.
     */
    private static boolean isNavBarVisible(Activity activity) {
        View bar = activity.findViewById(android.R.id.navigationBarBackground);
        if (bar == null) {
            return false;
        }

        int visibility = bar.getVisibility();
        // Only VISIBLE counts as shown.
        return visibility != View.GONE && visibility != View.INVISIBLE;
    }

    private static String getHiddenSettingKey() {
        // Picks the Settings.Global key from Build.BRAND, ignoring case; an empty or unlisted
        // brand falls back to the first key.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }
}
