/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an outside ad service: holds the config it is started with. */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static SdkConfig config;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        if (context == null || sdkConfig.appId == null || sdkConfig.appId.isEmpty()) {
            return false;
        }
        config = sdkConfig;
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return KsLoadManager.INSTANCE;
    }

    public static SdkConfig getConfig() {
        return config;
    }
}
