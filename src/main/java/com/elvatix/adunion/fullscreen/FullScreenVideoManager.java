/*
 * Entry point for full-screen video ads keyed by posId. loadAd records the listener, checks SDK
 * initialization and the position's metadata, then reuses or creates a FullScreenVideoAdLoader and
 * starts its load. showAd, isReady and destroyAd look up the loader by the same posId, so loadAd
 * must come first for them to act. Early load failures are posted to the UI thread, while showAd
 * with no loader calls the listener directly. destroyAd releases the loader and removes both map
 * entries.
 */
package com.elvatix.adunion.fullscreen;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdManagerBase;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.AdPositionMetaLoader;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FullScreenVideoManager extends AdManagerBase {
    private static final String TAG = FullScreenVideoManager.class.getSimpleName();
    /**
     * One loader per posId, created on the first load and reused until destroyAd.
     */
    private Map<String, FullScreenVideoAdLoader> loaders = new ConcurrentHashMap<>();
    private Map<String, OnAuFullScreenVideoAdListener> listeners = new HashMap<>();

    public void loadAd(Activity activity, String posId, int adCount, OnAuFullScreenVideoAdListener listener) {
        // Stored before any check, so showAd can still report to this listener even when the load
        // failed early.
        listeners.put(posId, listener);
        if (AdSdkManager.getContext() == null) {
            postFailure(listener, "Mob4399 SDK need initialization first");
            return;
        }
        AdPositionMeta positionMeta = AdPositionMetaLoader.getPositionMeta("6", posId);
        LogUtils.log(new String[]{TAG, "positionId = " + posId + ", adPositionMeta = " + positionMeta});
        if (positionMeta == null) {
            postFailure(listener, "Can not load ad,please check the posId is correct");
            return;
        }
        FullScreenVideoAdLoader adLoader = loaders.get(posId);
        if (adLoader == null) {
            adLoader = new FullScreenVideoAdLoader(positionMeta);
            loaders.put(posId, adLoader);
        }
        // A reused loader gets the new activity and listener each time, because loadVideo builds a
        // fresh proxy.
        adLoader.loadVideo(activity, adCount, listeners.get(posId));
    }

    public void showAd(Activity activity, String posId) {
        FullScreenVideoAdLoader loader = loaders.get(posId);
        if (loader != null) {
            loader.showVideo(activity);
        } else {
            OnAuFullScreenVideoAdListener listener = listeners.get(posId);
            if (listener != null) {
                listener.onVideoAdFailed("AD not ready now!");
            }
        }
    }

    public boolean isReady(String posId) {
        FullScreenVideoAdLoader loader = loaders.get(posId);
        // True only when a loader exists for posId and reports itself loaded; an unknown posId
        // gives false.
        return loader != null && loader.isAdLoaded();
    }

    public void destroyAd(String posId) {
        if (posId == null) {
            return;
        }
        // release runs before removal so the loader can detach its listener and destroy its ad.
        if (loaders != null && loaders.get(posId) != null) {
            loaders.get(posId).release();
            loaders.remove(posId);
        }
        if (listeners != null) {
            listeners.remove(posId);
        }
    }

    //单例模式
    public static FullScreenVideoManager getInstance() {
        return FullScreenVideoManager.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final FullScreenVideoManager instance = new FullScreenVideoManager();
    }

    /**
     * The listener must be non-null, since the posted runnable calls it directly.
     */
    private static void postFailure(final OnAuFullScreenVideoAdListener listener, final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdFailed(msg);
            }
        });
    }
}
