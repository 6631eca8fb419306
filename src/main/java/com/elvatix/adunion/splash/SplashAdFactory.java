/*
 * Picks and builds the splash adapter for one ad position. A static table maps the position's
 * platformName key to an adapter class name. createPlatform then hands that name, the position's
 * union key and the SplashPlatform type to the base class's instantiate. A single shared factory
 * is reached through getInstance and is created lazily by the holder class.
 */
package com.elvatix.adunion.splash;

import com.elvatix.adunion.ads.base.AdFactoryBase;
import com.elvatix.adunion.business.splash.api.SplashPlatform;
import com.elvatix.adunion.splash.platform.KsSplashAd;
import com.elvatix.adunion.splash.platform.MintegralSplashAd;
import com.elvatix.adunion.splash.platform.QqSplashAd;
import com.elvatix.adunion.splash.platform.TouTiaoSplashAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Splash factory
 *
 */
public class SplashAdFactory extends AdFactoryBase<SplashPlatform> {

    private static final String TAG = SplashAdFactory.class.getSimpleName();

    /**
     * Filled once in the static block below. Only these four keys resolve, and any other
     * platformName gives a null class name.
     */
    private static Map<String, String> platformClassNames = new HashMap<>();
    static {
        platformClassNames.put("1", QqSplashAd.class.getName());
        platformClassNames.put("5", TouTiaoSplashAd.class.getName());
        platformClassNames.put("3", MintegralSplashAd.class.getName());
        platformClassNames.put("6", KsSplashAd.class.getName());
    }
    private SplashAdFactory() {
    }

    public static SplashAdFactory getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        public static final SplashAdFactory INSTANCE = new SplashAdFactory();
    }

    /**
     * Create an instance
     *
     * @param position Position data
     * @return SplashPlatform Object
     */
    public SplashPlatform createPlatform(AdPosition position) {
        SplashPlatform splashPlatform = null;
        try {
            // An unmapped platformName passes a null class name on to instantiate. Any exception
            // raised here or there is logged, and null is returned.
            String platformClassName = platformClassNames.get(position.platformName);
            splashPlatform = instantiate(position.getUnionKey(), platformClassName, SplashPlatform.class);
            LogUtils.d(TAG, "splash ad instantiate success");
        } catch (Exception e) {
            LogUtils.e(TAG, "splash ad instantiate failed," + e.getMessage());
        }
        return splashPlatform;
    }

}
