/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: holds the config it is started with. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, TTAdConfig adConfig, InitCallback callback) {
        if (context == null || adConfig.getAppId() == null || adConfig.getAppId().isEmpty()) {
            callback.fail(4000, "app id is empty");
            return;
        }
        config = adConfig;
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return TTAdManager.INSTANCE;
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
