// Stand-in for the device-fingerprint SDK that gives the UMID (outside code): it answers the
// device's Android id.
package cn.m4399.operate;

import android.content.Context;
import android.provider.Settings;

public final class UmidProvider {
    public static String getUmid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
