package cn.m4399.operate;

import android.os.Build;

/**
 * Facts about the device's platform.
 */
public class SdkInfo {
    public static final int apiLevel = Build.VERSION.SDK_INT;
    public static final int sdkVersion = apiLevel;
}
