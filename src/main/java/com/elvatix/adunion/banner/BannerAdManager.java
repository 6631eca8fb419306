/*
 * Keeps one banner loader and one listener per ad position id for the whole app, behind a lazily
 * created singleton. Callers call load first to register the listener and create the position's
 * loader, then show to run that loader against an activity, and release to drop both entries. Both
 * load and show check that the SDK context exists and that position metadata of type "1" exists
 * for the id before touching the loader.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdManagerBase;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.AdPositionMetaLoader;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BannerAdManager extends AdManagerBase {

    public static final String TAG = BannerAdManager.class.getSimpleName();

    /**
     * Keyed by position id; an entry exists only between a successful load and release, and show
     * does nothing, with no callback, for an id missing here.
     */
    private Map<String, BannerLoader> loaders;
    private Map<String, OnAuBannerAdListener> listeners;
    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the instance is
         * created lazily and once, under the JVM's class-initialisation locking.
         */
        private static final BannerAdManager INSTANCE = new BannerAdManager();
    }

    public static BannerAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private BannerAdManager() {
        loaders = new ConcurrentHashMap<>();
        listeners = new HashMap<>();
    }

    /**
     * 加载广告  positionid
     *
     * @param posId    广告位id
     * @param listener 回调监听
     */
    public void load(String posId, OnAuBannerAdListener listener) {

        // Stored before any check, so a later show can report its own failures to this listener
        // even when this load failed; a repeat load replaces the earlier listener.
        listeners.put(posId, listener);

        if (AdSdkManager.getContext() == null) {
            notifyFailed(listener, "Mob4399 SDK need initialization first");
            return;
        }

        AdPositionMeta adPositionMeta = AdPositionMetaLoader.getPositionMeta("1", posId);
        LogUtils.log(TAG, "positionId = " + posId + ", adPositionMeta = " + adPositionMeta);

        if (adPositionMeta == null) {
            notifyFailed(listener, "Can not load ad,please check the posId is correct");
            return;
        }

        // An existing loader is reused, so a second load for the same id keeps the first loader
        // and its metadata; no ad is requested here, that starts in show.
        BannerLoader loader = loaders.get(posId);
        if (loader == null) {
            loader = new BannerLoader(adPositionMeta);
            loaders.put(posId, loader);
        }
    }


    /**
     * 显示广告
     *
     * @param activity Activity
     * @param posId    广告位id
     */
    public void show(Activity activity, String posId) {
        OnAuBannerAdListener listener = listeners.get(posId);

        // Unlike load, failures here call the listener directly on the calling thread and are
        // skipped when no listener was registered for the id.
        if (AdSdkManager.getContext() == null) {
            if (listener != null) {
                listener.onBannerFailed("Mob4399 SDK need initialization first");
            }
            return;
        }

        AdPositionMeta adPositionMeta = AdPositionMetaLoader.getPositionMeta("1", posId);

        if (adPositionMeta == null) {
            if (listener != null) {
                listener.onBannerFailed("Can not load ad,please check the posId is correct");
            }
            return;
        }

        BannerLoader loader = loaders.get(posId);
        if (loader != null) {
            loader.show(activity, listener);
        }
    }

    /**
     * 释放广告
     *
     * @param posId 广告位id
     */
    public void release(String posId) {

        // Needed because ConcurrentHashMap rejects null keys, so containsKey(null) on loaders
        // would throw.
        if (posId == null) return;

        if (loaders != null && loaders.containsKey(posId)) {
            BannerLoader bannerLoader = loaders.get(posId);
            bannerLoader.release();
            loaders.remove(posId);
        }

        if (listeners != null && listeners.containsKey(posId)) {
            listeners.remove(posId);
        }

    }

    private static void notifyFailed(final OnAuBannerAdListener listener, final String message) {
        // Delivers load's failure callbacks through ThreadUtils on the UI thread rather than on
        // the caller's thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onBannerFailed(message);
            }
        });

    }

}
