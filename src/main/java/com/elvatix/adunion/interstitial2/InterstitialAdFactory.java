/*
 * Maps platform ids to interstitial adapter class names and creates adapters through instantiate,
 * inherited from AdFactoryBase, passing the position's union key with the class name. createAd is
 * reached through a lazily created singleton. It turns any exception into a logged error and a
 * null return.
 */
package com.elvatix.adunion.interstitial2;

import com.elvatix.adunion.ads.base.AdFactoryBase;
import com.elvatix.adunion.ads.interstitial.api.InterstitialAdapter;
import com.elvatix.adunion.interstitial.GdtInterstitialAd;
import com.elvatix.adunion.interstitial.KuaishouInterstitialAd;
import com.elvatix.adunion.interstitial.MintegralInterstitialAd;
import com.elvatix.adunion.interstitial.PangleInterstitialAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdFactory extends AdFactoryBase<InterstitialAdapter> {
    private static final String TAG = InterstitialAdFactory.class.getSimpleName();

    /**
     * Only ids "1", "3", "5" and "6" have entries. Id "4", which has an initializer in
     * PlatformInitFactory, has no interstitial class here.
     */
    private static Map<String, String> platformClasses = new HashMap<>();

    static {
        //gdt
        platformClasses.put("1", GdtInterstitialAd.class.getName());
        //Mintegral
        platformClasses.put("3", MintegralInterstitialAd.class.getName());
        //pangle
        platformClasses.put("5", PangleInterstitialAd.class.getName());
        //kuaishou
        platformClasses.put("6", KuaishouInterstitialAd.class.getName());
    }

    private InterstitialAdFactory() {
    }

    private static class Holder {
        public static final InterstitialAdFactory instance = new InterstitialAdFactory();
    }

    public static InterstitialAdFactory getInstance() {
        return Holder.instance;
    }

    public InterstitialAdapter createAd(AdPosition posModel) {
        InterstitialAdapter interstitialAd = null;
        try {
            // An unmapped platform name yields a null class name, which is passed on to
            // instantiate unchanged.
            String interstitialClass = platformClasses.get(posModel.platformName);
            interstitialAd = instantiate(posModel.getUnionKey(), interstitialClass, InterstitialAdapter.class);
            LogUtils.d(TAG, "interstitial ad instantiate success");
        } catch (Exception exception) {
            LogUtils.e(TAG, "interstitial ad instantiate failed," + exception.getMessage());
        }
        return interstitialAd;
    }
}
