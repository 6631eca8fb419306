/*
 * Maps a platform code to a reward video adapter class and builds adapters through
 * AdFactoryBase.instantiate. The class-name table is filled once in a static block, and the
 * factory is a lazily created singleton.
 */
package com.elvatix.adunion.rewardvideo;

import com.elvatix.adunion.ads.base.AdFactoryBase;
import com.elvatix.adunion.rewardvideo.api.RewardVideoAdapter;
import com.elvatix.adunion.rewardvideo.impl.GdtRewardVideoAd;
import com.elvatix.adunion.rewardvideo.impl.M4399RewardVideoAd;
import com.elvatix.adunion.rewardvideo.impl.KuaishouRewardVideoAd;
import com.elvatix.adunion.rewardvideo.impl.MintegralRewardVideoAd;
import com.elvatix.adunion.rewardvideo.impl.TouTiaoRewardVideoAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * reward video ad factory
 */
public class RewardVideoAdFactory extends AdFactoryBase<RewardVideoAdapter> {
    private static final String TAG = RewardVideoAdFactory.class.getSimpleName();

    /**
     * Keys are the AdPosition.platformName codes and values are the fully qualified adapter class
     * names; a code that is not registered has no entry.
     */
    private static Map<String, String> platformClassNames = new HashMap<>();

    static {
        //register the specific adItem
        platformClassNames.put("3", MintegralRewardVideoAd.class.getName());
        platformClassNames.put("1", GdtRewardVideoAd.class.getName());
        platformClassNames.put("4", M4399RewardVideoAd.class.getName());
        platformClassNames.put("5", TouTiaoRewardVideoAd.class.getName());
        platformClassNames.put("6", KuaishouRewardVideoAd.class.getName());
    }

    private static class SingletonHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, and class
         * initialisation makes that creation thread-safe.
         */
        public static final RewardVideoAdFactory INSTANCE = new RewardVideoAdFactory();
    }

    private RewardVideoAdFactory() {
    }

    public static RewardVideoAdFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null instead of throwing: any exception from the lookup or from instantiate is
     * logged and swallowed. The caller must therefore null-check the result, as
     * RewardVideoPositionAd does.
     */
    public RewardVideoAdapter createAd(AdPosition adPosition) {
        RewardVideoAdapter baseAdapter = null;
        try {
            String className = platformClassNames.get(adPosition.platformName);
            // className is null for a platform code that is not in the table; the union key is
            // passed through to instantiate unchanged.
            baseAdapter = instantiate(adPosition.getUnionKey(), className, RewardVideoAdapter.class);
            LogUtils.d(TAG, "reward video ad instantiate success");
        } catch (Exception e) {
            LogUtils.e(TAG, "reward video ad instantiate failed," + e.getMessage());
        }
        return baseAdapter;
    }
}
