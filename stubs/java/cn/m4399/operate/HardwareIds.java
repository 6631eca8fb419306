// Stand-in for the payment-security library's hardware ids (outside code).
package cn.m4399.operate;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class HardwareIds {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSerialNumber(Context context) {
        return Build.SERIAL;
    }
}
