/*
 * Entry point for callers: loadAd checks that the SDK context exists and that the position id has
 * metadata, then reuses or creates one NativeAdPositionLoader per id and hands it the request.
 * Loaders and the latest listener for each id stay in two maps until releasePosition releases the
 * loader and removes both entries. Errors found before a loader exists are sent to the listener on
 * the UI thread through postError. One manager instance is created lazily through a holder class.
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdManagerBase;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.AdPositionMetaLoader;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NativeAdManager extends AdManagerBase {

    private static final String TAG= NativeAdManager.class.getSimpleName();
    /**
     * One loader per position id, reused across loadAd calls, so whatever state a loader keeps
     * carries over from one request to the next.
     */
    private Map<String, NativeAdPositionLoader> positionLoaders = new ConcurrentHashMap<>();
    private Map<String, AuNativeAdListener> listeners = new HashMap<>();

    /**
     * 暴露给外层调用者使用<br/>
     * 创建一个广告加载器
     * @param activity  承载广告的Activity
     * @param positionId  广告位的id
     * @param adSize    广告的大小
     * @param listener  广告的监听
     */
    public void loadAd(Activity activity,
                       String positionId,
                       NativeAdSize adSize,
                       AuNativeAdListener listener) {
        // The listener is stored before the checks run, so it replaces the earlier listener for
        // this id even when this call then fails; the loader receives the stored entry.
        listeners.put(positionId,listener);
        if (AdSdkManager.getContext() == null) {
              postError(listener,"Mob4399 SDK need initialization first");
            return;
        }
        // Metadata is looked up under a fixed type key together with the position id; a null
        // result means the id is unknown, and the request ends here with an error.
        AdPositionMeta positionMeta = AdPositionMetaLoader.getPositionMeta("4", positionId);
        LogUtils.d(TAG,"positionId = "+positionId+", adPositionMeta = "+positionMeta);
        if (positionMeta == null) {
               postError(listener,"Can not load ad,please check the posId is correct");
            return;
        }

        // An existing loader is reused; its loadAd builds a new listener proxy, so the previous
        // caller's listener is no longer attached to it.
        NativeAdPositionLoader loader = positionLoaders.get(positionId);
        if (loader == null) {
            loader = new NativeAdPositionLoader(positionMeta);
            positionLoaders.put(positionId, loader);
        }
        if (loader != null) {
            loader.loadAd(activity,adSize,listeners.get(positionId));
        }
    }

    /**
     * 移除对应的AdLoader
     *
     * @param positionId  广告位的id
     */
    public void releasePosition(String positionId) {
        // Returns early on a null id, because ConcurrentHashMap.get throws NullPointerException
        // for a null key.
        if (positionId == null) return;

        if (positionLoaders != null && positionLoaders.get(positionId)!=null) {
            // The loader is released before it is removed, so its platform ad is destroyed and its
            // listener detached before the entry is dropped.
            positionLoaders.get(positionId).release();
            positionLoaders.remove(positionId);
        }
        if(listeners !=null) {
            listeners.remove(positionId);
        }
    }

    /**
     *返回实例化对象
     * @return  管理器实例
     */
    public static NativeAdManager getInstance() {
        return NativeAdManagerHolder.INSTANCE;
    }

    private static class NativeAdManagerHolder {
        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }

    /**
     * 在主线程回调错误信息
     * @param listener  广告监听
     * @param errorMsg  错误信息
     */
    private static void postError(final AuNativeAdListener listener, final String errorMsg) {
        // Posting to the UI thread keeps these error callbacks on the main thread, like the
        // callbacks sent through the loader's proxy; with a null listener the runnable does
        // nothing.
        ThreadUtils.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                      if (listener != null) {
                          listener.onNativeAdError(errorMsg);
                      }
                 }
        });
    }
}
