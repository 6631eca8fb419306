package cn.m4399.ad.support;

import android.content.pm.PackageManager;

/**
 * Permission and device state checks.
 */
public class PermissionChecker {

    public static boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (AppContextHolder.getContext().checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
