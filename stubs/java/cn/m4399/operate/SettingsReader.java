// Stand-in for the payment-security library's settings reader (outside code): the key's value in
// the system settings.
package cn.m4399.operate;

import android.provider.Settings;

public final class SettingsReader {
    public static String read(String key) {
        return Settings.System.getString(OperateSdk.getAppContext().getContentResolver(), key);
    }
}
