/*
 * Tests AdUnionSdk.init through start, which waits until the listener has set result to "succeed"
 * or to the failure message. One test checks that each ad platform gets an app id built from the
 * one passed, and that a marker file sets the environment. Another checks that an unregistered id
 * fails with the server's message. The last checks that heartbeat reports go on while another
 * activity of the game is in front.
 */
package com.elvatix.adunion;

import android.app.Activity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.advert.AdEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdUnionSdkTest {
    /**
     * Null until the listener answers, and start polls on it. Each test gets a new instance, so it
     * starts as null.
     */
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
        // Up to 500 rounds of a 20 ms sleep and a main-looper idle, about 10 s in all.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startInitialisesEachConfiguredPlatform() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The marker file is created before init, and the environment then reads "2".
        assertTrue(new File(context.getFilesDir(), "adunion_env_test").createNewFile());
        start("20001");
        assertEquals("succeed", result);
        assertEquals("2", AdSdkManager.getEnv());
        // Each platform's id is its prefix followed by the app id, for example gdt-20001.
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

    @Test
    public void heartbeatGoesOnWhileAnotherActivityOfTheGameIsOnScreen() throws Exception {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        start("20002");
        assertEquals("succeed", result);
        // Pause, a second activity, then stop: the order of a real switch between activities,
        // which leaves the first activity no longer on screen.
        game.pause();
        Robolectric.buildActivity(Activity.class).setup();
        game.stop();
        // Moves the main looper's clock 901 seconds on, so the interval's heartbeat falls due.
        shadowOf(Looper.getMainLooper()).idleFor(901, TimeUnit.SECONDS);
        // The startup sends a launch and a heartbeat; the interval's heartbeat comes after them.
        String types = "";
        // Fetches the device-report list again until it holds at least three comma-separated
        // types, for up to about 10 s.
        for (int i = 0; i < 200 && types.split(",").length < 3; i++) {
            Thread.sleep(50);
            try (InputStream in = new URL("https://stat.adsdk.example/stub/adunion/device-reports?appId=20002").openStream()) {
                // The "\A" delimiter makes Scanner read the whole body as one token.
                types = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        }
        // Splitting with limit -1 keeps trailing empty pieces, so the count of pieces minus one is
        // the number of quoted "2" entries. Two are expected: the startup's heartbeat and the
        // interval's.
        assertEquals(2, types.split("\"2\"", -1).length - 1);
    }
}
