/*
 * Maps a position's platformName key to an ad class name and builds the FullScreenVideoAd by
 * reflection through AdFactoryBase.instantiate, passing the position's union key. The static block
 * fills the map once and createAd reads it. The factory is a singleton held in a nested holder
 * class, so it is built on the first getInstance call.
 */
package com.elvatix.adunion.fullscreen;

import com.elvatix.adunion.ads.base.AdFactoryBase;
import com.elvatix.adunion.ads.fullscreen.api.FullScreenVideoAd;
import com.elvatix.adunion.fullscreenvideo.GdtFullScreenVideoAd;
import com.elvatix.adunion.fullscreenvideo.KuaishouFullScreenVideoAd;
import com.elvatix.adunion.fullscreenvideo.ToutiaoFullScreenVideoAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc:  全屏视频广告工厂类(管理所有第三方广告平台)
 */

public class FullScreenVideoAdFactory extends AdFactoryBase<FullScreenVideoAd> {
    private static final String TAG = FullScreenVideoAdFactory.class.getSimpleName();
    // 注册广告平台
    private static Map<String, String> platformClassNames = new HashMap();

    static {
        // Keys are matched as strings against platformName; an unregistered key yields a null
        // className.
        platformClassNames.put("5", ToutiaoFullScreenVideoAd.class.getName());
        platformClassNames.put("1", GdtFullScreenVideoAd.class.getName());
        platformClassNames.put("6", KuaishouFullScreenVideoAd.class.getName());
    }

    private FullScreenVideoAdFactory() {
    }

    public static FullScreenVideoAdFactory getInstance() {
        return SingletonHolder.instance;
    }

    //单例模式
    private static class SingletonHolder {
        public static final FullScreenVideoAdFactory instance = new FullScreenVideoAdFactory();
    }

    /**
     * Any exception from the lookup or from reflection, including a null position, is logged and
     * becomes a null return that callers must check.
     */
    public FullScreenVideoAd createAd(AdPosition position) {
        FullScreenVideoAd fullScreenVideoAd = null;
        try {
            String className = platformClassNames.get(position.platformName);
            // 通过反射，获取广告对象
            fullScreenVideoAd = instantiate(position.getUnionKey(), className, FullScreenVideoAd.class);
            LogUtils.d(TAG, "full screen video ad instantiate success");
        } catch (Exception e) {
            LogUtils.e(TAG, "full screen video ad instantiate failed," + e.getMessage());
        }
        return fullScreenVideoAd;
    }

}
