/*
 * Entry point for splash ads. loadSplashAd checks that the SDK has a context and looks up the
 * position meta. It then reuses or creates one SplashAdLoader per positionId and calls its show.
 * Loaders and listeners are kept per positionId until release drops both, so a later call for a
 * released id builds a fresh loader from current meta. Early failures reach the listener on the UI
 * thread through notifyLoadFailed.
 */
package com.elvatix.adunion.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ads.base.AdManagerBase;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.AdPositionMetaLoader;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Splash Advertisement management class
 *
 */
public class SplashManager extends AdManagerBase {

    private static final String TAG = SplashManager.class.getSimpleName();

    /**
     * A cached loader keeps the meta it was built with. Later calls for the same positionId reuse
     * it without passing new meta into it.
     */
    private Map<String, SplashAdLoader> loaders = new ConcurrentHashMap<>();

    private Map<String, OnAuSplashAdListener> listeners = new HashMap<>();

    private SplashManager() {
    }

    /**
     * Load splash ad
     *
     * @param activity Activity
     * @param viewGroup splash container
     * @param positionId positionId
     * @param listener splash ad listener
     */
    public void loadSplashAd(final Activity activity, final ViewGroup viewGroup, final String positionId,
                             final OnAuSplashAdListener listener) {
        // Stored before any check, so the listener stays registered even when this call fails
        // early, until release removes it.
        listeners.put(positionId, listener);
        // If the SDK is not initialized, the SDK must be initialized first.
        if (AdSdkManager.getContext() == null) {
            notifyLoadFailed(listener, "Mob4399 SDK need initialization first");
            return;
        }

        AdPositionMeta adPositionMeta = AdPositionMetaLoader.getPositionMeta("2", positionId);
        LogUtils.d(TAG, "positionId = " + positionId + ", adPositionMeta = " + adPositionMeta);

        if (adPositionMeta == null) {
            notifyLoadFailed(listener, "Can not load ad,please check the posId is correct");
            return;
        }

        SplashAdLoader loader = loaders.get(positionId);
        if (loader == null) {
            loader = new SplashAdLoader(adPositionMeta);
            loaders.put(positionId, loader);
        }
        if (loader != null) {
            // The listener is read back from the map just filled, so it is the one passed to this
            // call.
            loader.show(activity, viewGroup, listeners.get(positionId));
        }
    }

    /**
     * release
     *
     * @param positionId positionId
     */
    public void release(String positionId) {
        if (positionId == null) {
            return;
        }
        if (loaders != null) {
            loaders.remove(positionId);
        }
        if (listeners != null) {
            listeners.remove(positionId);
        }
    }

    public static SplashManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SplashManager INSTANCE = new SplashManager();
    }

    /**
     * Posts the failure to the UI thread, so the listener is called after loadSplashAd returns,
     * not inside it.
     */
    private static void notifyLoadFailed(final OnAuSplashAdListener listener, final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onSplashLoadFailed(message);
            }
        });
    }

}
