/*
 * Starts the TouTiao ad SDK. initialize checks that TTAdSdk is on the classpath and that
 * PlatformData was given. initTouTiao then passes a config from buildConfig to TTAdSdk.init, with
 * a callback that only logs the outcome. Nothing is returned to the caller, so success or failure
 * shows up only in the log.
 */
package com.elvatix.adunion.init.platform;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;

public class TouTiaoInitializer implements PlatformInitializer {
    private static final String TAG = TouTiaoInitializer.class.getSimpleName();

    @Override
    public void initialize(Context context, PlatformData platformData) {
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdSdk")) {
            Log.i(TAG, String.format("can not find the class: %s", "com.bytedance.sdk.openadsdk.TTAdSdk"));
            return;
        }

        if (platformData == null) {
            LogUtils.d(TAG, "platformData = null");
            return;
        }
        LogUtils.d(TAG, platformData.appId);

        initTouTiao(context, platformData.appId);
    }

    /**
     * 初始化头条SDK
     */
    private static void initTouTiao(Context context, String appId) {
        // The received context is passed as is, not its application context, and the callback's
        // code and message are not passed on beyond the log.
        TTAdSdk.init(context, buildConfig(context, appId), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                LogUtils.d(TAG, "success: TouTiao");
            }

            @Override
            public void fail(int code, String message) {
                LogUtils.d(TAG, "fail:  code = " + code + " msg = " + message);
            }
        });
    }

    /**
     * Builds the TouTiao SDK configuration for the given app id.
     */
    private static TTAdConfig buildConfig(Context context, String appId) {
        // Each call builds a new config. Only appId and the debug flag vary between calls; every
        // other setting in the chain is fixed.
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true) //使用TextureView控件播放视频
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(AdSdkManager.isDebug())
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(true) //是否支持多进程，true支持
                .needClearTaskReset()
                .build();
    }
}
