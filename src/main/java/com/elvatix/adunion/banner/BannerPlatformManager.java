/*
 * Builds the banner ad for a slot by looking up its platform id in a fixed table of class names.
 * It then asks the shared factory base for an instance, which is cached per union key. A platform
 * that is not in the table, or a failure to create the instance, comes back as null after a log
 * line.
 */
package com.elvatix.adunion.banner;

import com.elvatix.adunion.ads.base.AdFactoryBase;
import com.elvatix.adunion.banner.platform.GdtBannerAd;
import com.elvatix.adunion.banner.platform.MbridgeBannerAd;
import com.elvatix.adunion.banner.platform.ToutiaoBannerAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.mediation.banner.platform.PlatformBannerAd;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Banner factory: platform id to its banner ad; Kuaishou has no banner.
 */
class BannerPlatformManager extends AdFactoryBase<PlatformBannerAd> {
    private static final String TAG = BannerPlatformManager.class.getSimpleName();
    /**
     * Keyed by AdPosition.platformName. Only "1", "3" and "5" have a banner class.
     */
    private static final Map<String, String> platformClassNames = new HashMap<>();

    static {
        platformClassNames.put("1", GdtBannerAd.class.getName());
        platformClassNames.put("3", MbridgeBannerAd.class.getName());
        platformClassNames.put("5", ToutiaoBannerAd.class.getName());
    }

    /**
     * The holder class creates the singleton lazily, when getInstance first runs.
     */
    private static class Holder {
        private static final BannerPlatformManager INSTANCE = new BannerPlatformManager();
    }

    static BannerPlatformManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Null for a platform with no banner.
     */
    PlatformBannerAd createPlatformAd(AdPosition position) {
        try {
            // For an unlisted platform such as "4", get returns null. Class.forName then throws
            // NullPointerException, which the catch turns into a null result.
            return instantiate(position.getUnionKey(), platformClassNames.get(position.platformName), PlatformBannerAd.class);
        } catch (Exception e) {
            LogUtils.e(TAG, "banner ad instantiate failed," + e.getMessage());
            return null;
        }
    }
}
