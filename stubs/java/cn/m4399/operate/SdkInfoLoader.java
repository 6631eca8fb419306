// Stand-in for the payment-security library's module loader of the platform facts (outside code).
package cn.m4399.operate;

import android.content.Context;

public final class SdkInfoLoader {
    public static SdkInfo load(Context context, String key) {
        return new SdkInfo();
    }
}
