package com.elvatix.adunion;

import android.content.Context;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.listener.OnAuInitListener;
import com.kwad.sdk.api.KsAdSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.m4399.ad.advert.AdEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdUnionSdkTest {
    private String result;

    private void start(String appId) throws Exception {
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), appId, true, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                result = "succeed";
            }

            @Override
            public void onFailed(String message) {
                result = message;
            }
        });
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startInitialisesEachConfiguredPlatform() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new File(context.getFilesDir(), "adunion_env_test").createNewFile());
        start("20001");
        assertEquals("succeed", result);
        assertEquals("2", AdSdkManager.getEnv());
        assertEquals("gdt-20001", GDTADManager.getInstance().getAppId());
        assertEquals("mtg-20001", MBridgeSDKFactory.getMBridgeSDK().getAppId());
        assertEquals("pangle-20001", TTAdSdk.getConfig().getAppId());
        assertEquals("ks-20001", KsAdSDK.getConfig().appId);
        assertTrue(AdEngine.getInstance().isReady());
    }

    @Test
    public void unregisteredAppFailsWithTheServerMessage() throws Exception {
        start("29999");
        assertEquals("app_id 29999 is not registered", result);
    }
}
