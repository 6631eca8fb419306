/*
 * Static checks made before showing UI or offering features: whether an activity can still be
 * used, whether the network is connected, and whether an intent or an installed package is
 * available. Several methods return the same answer under another name, or its negation. The
 * network, intent and package checks read the context from OperateSdk.getAppContext.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Activity state and what the device can open.
 */
public class ActivityUtils {
    private static final String GAME_BOX_PACKAGE = "com.m4399.gamecenter";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isAlive(Activity activity) {
        // Null, finishing and destroyed activities all count as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActive(Context context) {
        // A context that is not an activity, such as the application context, is never active.
        return context instanceof Activity && isAlive((Activity) context);
    }

    public static boolean isActivityInvalid(Activity activity) {
        return !isAlive(activity);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) OperateSdk.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isResolvable(Intent intent) {
        // True when at least one activity matches the intent. hasActivityFor narrows this to one
        // package, so an action with no matching activity in that package gives false.
        return !OperateSdk.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Whether an activity of the package handles the action.
     */
    public static boolean hasActivityFor(String action, String pkg) {
        return isResolvable(new Intent(action).setPackage(pkg));
    }

    public static boolean matchesPackage(String action, String pkg) {
        return hasActivityFor(action, pkg);
    }

    public static boolean isGameBoxInstalled() {
        return isInstalled(GAME_BOX_PACKAGE);
    }

    public static boolean isWechatInstalled() {
        return isInstalled(WECHAT_PACKAGE);
    }

    public static boolean hasWeixin() {
        return isWechatInstalled();
    }

    private static boolean isInstalled(String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            return OperateSdk.getAppContext().getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
