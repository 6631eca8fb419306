package cn.m4399.operate;

import android.os.Build;

/**
 * Facts about the device's platform.
 */
public class SdkInfo {
    public static final int apiLevel = Build.VERSION.SDK_INT;
    public static final int sdkVersion = apiLevel;

    // ext: the device's model, OS version and network type, sent with the device info
    public static final String model = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;

    public static String getNetworkType() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                OperateSdk.getAppContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
