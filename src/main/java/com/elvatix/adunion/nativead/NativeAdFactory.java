/*
 * Maps the platform key of an ad position to the class name of a native ad adapter and builds that
 * adapter by reflection through the inherited instantiate call. One instance of the factory is
 * created lazily through a holder class. createAd catches every exception and returns null
 * instead, so callers must check the result before using it.
 */
package com.elvatix.adunion.nativead;

import com.elvatix.adunion.ads.base.AdFactoryBase;
import com.elvatix.adunion.ads.nativead.api.NativeAd;
import com.elvatix.adunion.nativead.express.GdtNativeExpressAd;
import com.elvatix.adunion.nativead.express.KsNativeAd;
import com.elvatix.adunion.nativead.express.MobvistaNativeAd;
import com.elvatix.adunion.nativead.express.NativeExpressAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NativeAdFactory extends AdFactoryBase<NativeAd> {

  /**
   * Filled once in the static block and only read after that; a platformName with no entry here
   * gives a null class name to instantiate.
   */
  private static Map<String, String> platformClasses = new HashMap<>();
    private static final String TAG = NativeAdFactory.class.getSimpleName();


    static {
    platformClasses.put("3", MobvistaNativeAd.class.getName());
    platformClasses.put("1", GdtNativeExpressAd.class.getName());
    platformClasses.put("5", NativeExpressAd.class.getName());
    platformClasses.put("6", KsNativeAd.class.getName());
  }

  private NativeAdFactory() {
  }

  public static NativeAdFactory getInstance() {
    return NativeAdFactoryHolder.INSTANCE;
  }

    /**
     * 利用反射生成对应的广告信息
     * @param position  广告的对应的平台信息
     * @return  返回广告实例
     */
    public NativeAd createAd(AdPosition position) {
        NativeAd ad = null;
        try {
            // Any exception thrown while looking up or instantiating, including a null position,
            // is only logged, and createAd then returns null.
            String clzName = platformClasses.get(position.platformName);
            ad = instantiate(position.getUnionKey(), clzName, NativeAd.class);
            LogUtils.d(TAG,"native ad instantiate success");
        } catch (Exception e) {
            LogUtils.e(TAG,"native ad instantiate failed,"+e.getMessage());
        }
        return ad;
    }

  /**
   * The JVM initializes this nested class on the first getInstance call, so the factory is built
   * lazily and only once.
   */
  private static class NativeAdFactoryHolder {
    public static final NativeAdFactory INSTANCE = new NativeAdFactory();
  }
}
