/*
 * Starts the cn.m4399 MobileAds SDK, using the platform app id as the key of an app-type AdMedia.
 * It returns early with a log line when MobileAds is absent from the classpath or no PlatformData
 * is passed.
 */
package com.elvatix.adunion.init.platform;

import android.content.Context;
import android.util.Log;

import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdPreloadPolicy;

import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;

public class MobileAdsInitializer implements PlatformInitializer {

    private static final String TAG = MobileAdsInitializer.class.getSimpleName();

    @Override
    public void initialize(Context context, PlatformData platformData) {
        if (ClassUtils.isClassMissing("cn.m4399.ad.api.MobileAds")) {
            Log.i(TAG, String.format("can not find the class: %s", "cn.m4399.ad.api.MobileAds"));
            return;
        }

        if (platformData == null) {
            LogUtils.d(TAG, "platformData = null");
            return;
        }
        LogUtils.d(TAG, platformData.appId);

        // The chain fixes all options except debug, which follows AdSdkManager.isDebug(). The
        // status bar and the network warning are turned off, video ads use the Always preload
        // policy, and a default AdRequest is supplied. The application context is used instead of
        // the received one.
        new MobileAds.Initializer(context.getApplicationContext())
                .withOptions(new AdOptions()
                        .debuggable(AdSdkManager.isDebug())
                        .withStatusBar(false)
                        .withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always)
                        .ifShowNetworkWarning(false)
                )
                .withMedia(new AdMedia()
                        .withType(AdMedia.Type.App)
                        .withKey(platformData.appId)
                )
                .withRequest(new AdRequest())
                .initialize();
    }
}
