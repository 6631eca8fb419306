/*
 * Starts the MBridge SDK through the MBridgeSDK instance supplied by MBridgeSDKFactory, configured
 * from the platform's app id and app secret. The outcome arrives in a listener that only logs
 * success or the failure message. It returns early with a log line when the SDK class is absent or
 * no PlatformData is passed.
 */
package com.elvatix.adunion.init.platform;

import android.content.Context;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;
import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;

import java.util.Map;

public class MBridgeInitializer implements PlatformInitializer {
    private static final String TAG = MBridgeInitializer.class.getSimpleName();

    @Override
    public void initialize(Context context, PlatformData platformData) {
        if (ClassUtils.isClassMissing("com.mbridge.msdk.MBridgeSDK")) {
            LogUtils.d(TAG, String.format("can not find the class: %s", "com.mbridge.msdk.MBridgeSDK"));
            return;
        }

        if (platformData == null) {
            LogUtils.d(TAG, "platformData = null");
            return;
        }
        LogUtils.d(TAG, platformData.appId);

        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // Sets the SDK-wide static debug flag from AdSdkManager before the configuration map is
        // built and init is called.
        MBridgeConstans.DEBUG = AdSdkManager.isDebug();

        Map<String, String> map = sdk.getMBConfigurationMap(platformData.appId, platformData.appSecret);
        // Both outcomes are only logged, so callers of initialize never learn whether the SDK
        // started.
        sdk.init(map, context, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                LogUtils.d(TAG, "onInitSuccess");
            }

            @Override
            public void onInitFail(String msg) {
                LogUtils.d(TAG, "onInitFail：msg = " + msg);
            }
        });
    }
}
