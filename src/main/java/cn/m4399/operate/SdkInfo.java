package cn.m4399.operate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Facts about the device's platform.
 */
public class SdkInfo {
    public static final int apiLevel = Build.VERSION.SDK_INT;
    /**
     * Equal to apiLevel, the platform's API level. The SDK's own version is
     * SessionManager.VERSION.
     */
    public static final int sdkVersion = apiLevel;

    // The device model, the system version and the network type that DeviceProvider sends
    public static final String model = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;

    /** "WIFI", "MOBILE" or another connection type name; "" when there is no connection. */
    public static String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) OperateSdk.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing ConnectivityManager is treated like no connection and gives "".
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }
}
