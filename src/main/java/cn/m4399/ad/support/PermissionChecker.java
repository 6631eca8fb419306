/*
 * Answers yes-or-no questions about granted permissions, installed packages, screen orientation
 * and the network, using the context held by AppContextHolder, which must be set first. The
 * package and network checks return false rather than throwing when the package or the network is
 * missing.
 */
package cn.m4399.ad.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Permission and device state checks.
 */
public class PermissionChecker {

    public static boolean hasPermissions(String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (String permission : permissions) {
            if (AppContextHolder.getContext().checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Installed at the given version code or a later one.
     */
    public static boolean isAppInstalled(String packageName, int versionCode) {
        try {
            PackageInfo info = AppContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            // For example, installed version 5 against a required 3 gives true, and against 7
            // gives false.
            return info.versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
