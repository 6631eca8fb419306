/*
 * Starts the KsAdSDK library with a config built from the platform app id, the app name and the
 * debug flag from AdSdkManager. It logs and returns early when KsAdSDK is absent from the
 * classpath or no PlatformData is passed.
 */
package com.elvatix.adunion.init.platform;

import android.content.Context;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.AppUtils;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;

public class KsInitializer implements PlatformInitializer {
    private static final String TAG = KsInitializer.class.getSimpleName();

    @Override
    public void initialize(Context context, PlatformData platformData) {
        if (ClassUtils.isClassMissing("com.kwad.sdk.api.KsAdSDK")) {
            Log.i(TAG, String.format("can not find the class: %s", "com.kwad.sdk.api.KsAdSDK"));
            return;
        }

        if (platformData == null) {
            LogUtils.d(TAG, "platformData = null");
            return;
        }
        LogUtils.d(TAG, platformData.appId);

        // The received context is passed as is, not its application context. showNotification is
        // fixed to true, and debug follows AdSdkManager.isDebug() at the moment initialize runs.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(platformData.appId)
                .appName(AppUtils.getAppName(context))
                .showNotification(true)
                .debug(AdSdkManager.isDebug())
                .build());
    }
}
