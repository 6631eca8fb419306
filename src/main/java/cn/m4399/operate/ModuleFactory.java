/*
 * Wraps two loaders that return SDK or device info for a context and key; each returns null for a
 * null context instead of calling its loader.
 */
package cn.m4399.operate;

import android.content.Context;

/**
 * 模块工厂
 */
public final class ModuleFactory {
    public static SdkInfo createSdkInfo(Context context, String key) {
        if (context == null) {
            return null;
        }
        return (SdkInfoLoader.load(context, key));
    }

    private static String defaultValue() {
        return null;
    }

    private static DeviceInfo createDeviceInfo(Context context, String key) {
        if (context == null) {
            return null;
        }
        return (DeviceInfoLoader.load(context, key));
    }
}
