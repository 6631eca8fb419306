// Stand-in for the payment-security library's module loader of the device info (outside code).
package cn.m4399.operate;

import android.content.Context;

public final class DeviceInfoLoader {
    public static DeviceInfo load(Context context, String key) {
        return DeviceInfoCache.getOrCreate(context);
    }
}
