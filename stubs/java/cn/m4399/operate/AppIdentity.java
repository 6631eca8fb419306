// Stand-in for the payment-security library's app identity (outside code): the MD5 of the app's
// signing certificate.
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppIdentity {
    private static String identity;

    /** Forgets the last identity, so the next get reads it again. */
    public static void init() {
        identity = null;
    }

    public static String get(Context context) {
        if (identity == null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                identity = info.signatures == null || info.signatures.length == 0 ? ""
                        : Md5Utils.stringMd5(info.signatures[0].toCharsString());
            } catch (Exception e) {
                identity = "";
            }
        }
        return identity;
    }
}
