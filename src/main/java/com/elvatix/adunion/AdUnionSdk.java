/*
 * Starts the ad SDK in two stages. It first stores the application context, app id and debug flag.
 * Then it loads the environment config for that app id. Only when that succeeds does it start the
 * platform SDKs, attach lifecycle tracking, begin the heartbeat and report startup, and then tell
 * the app's listener. A failure is passed straight on, and nothing else is started.
 */
package com.elvatix.adunion;

import android.app.Application;
import android.content.Context;

import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.ConfigLoader;
import com.elvatix.adunion.core.config.ConfigParser;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.core.stat.AppLifecycleTracker;
import com.elvatix.adunion.init.InitializeManager;
import com.elvatix.adunion.listener.OnAuInitListener;

/**
 * Starts the ad mediation; call once, on the main thread, before any ad is loaded.
 */
public final class AdUnionSdk {
    public static void init(Context context, String appId, boolean debug, final OnAuInitListener listener) {
        // The cast to Application below relies on this being the application context.
        final Context appContext = context.getApplicationContext();
        AdSdkManager.setContext(appContext);
        AdSdkManager.setAppId(appId);
        AdSdkManager.setDebug(debug);
        ConfigLoader.loadEnvConfig(appId, new OnAuInitListener() {
            @Override
            public void onSucceed() {
                // This reads the platforms that ConfigParser holds once the config has loaded.
                InitializeManager.initAll(ConfigParser.getPlatforms());
                AppLifecycleTracker.getInstance().attach((Application) appContext);
                AppLifecycleTracker.getInstance().startHeartbeat();
                AdEventTracker.reportStartup();
                listener.onSucceed();
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }
}
