/*
 * Keeps one InterstitialAdLoader and one caller listener per position id behind a lazily created
 * singleton. load checks that AdSdkManager has a context and that position metadata exists, and
 * reports either failure on the UI thread. It then reuses or creates the loader for the id and
 * starts loading. show and release look the loader up by the same id.
 */
package com.elvatix.adunion.interstitial2;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdManagerBase;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.AdPositionMetaLoader;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAdManager extends AdManagerBase {
    private static final String TAG = InterstitialAdManager.class.getSimpleName();

    /**
     * One loader per posId; loaders persist across repeated load calls until release removes them.
     */
    private Map<String, InterstitialAdLoader> interstitialAds = new ConcurrentHashMap<>();
    /**
     * Keys are weak, so an entry can be dropped once its posId string is no longer strongly
     * reachable outside this map.
     */
    private WeakHashMap<String, OnAuInterstitialAdListener> listeners = new WeakHashMap<>();

    public void load(Activity activity, String posId, OnAuInterstitialAdListener listener) {
        // Stored before the checks below, so show can still report to this listener when load
        // failed early.
        listeners.put(posId, listener);

        if (AdSdkManager.getContext() == null) {
            notifyLoadFailed(listener, "Mob4399 SDK need initialization first");
            return;
        }

        // Looked up on every load, but used only when no loader exists yet for the id; an existing
        // loader keeps the metadata it was created with.
        AdPositionMeta adPositionMeta = AdPositionMetaLoader.getPositionMeta("3", posId);
        LogUtils.d(TAG, "positionId = " + posId + ", adPositionMeta = " + adPositionMeta);
        if (adPositionMeta == null) {
            notifyLoadFailed(listener, "Can not load ad,please check the posId is correct");
            return;
        }

        InterstitialAdLoader interstitialAd = interstitialAds.get(posId);
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAdLoader(adPositionMeta);
            interstitialAds.put(posId, interstitialAd);
        }

        if (interstitialAd != null) {
            interstitialAd.showInterstitial(activity, listeners.get(posId));
        }
    }

    public void show(String positionId) {
        InterstitialAdLoader ad = interstitialAds.get(positionId);
        if (ad != null) {
            ad.showAd();
        } else {
            // With no loader, the id was never loaded past the checks or was released. The stored
            // listener, if any, gets the failure directly on the calling thread.
            OnAuInterstitialAdListener listener = this.listeners.get(positionId);

            if (listener != null) {
                listener.onInterstitialLoadFailed("AD not ready now!");
            }
        }
    }

    /**
     * Releases the loader and the listener registered for the position.
     */
    public void release(String posId) {
        if (posId == null) {
            return;
        }

        if (interstitialAds != null && interstitialAds.get(posId) != null) {
            interstitialAds.get(posId).release();
            interstitialAds.remove(posId);
        }

        if (listeners != null) {
            listeners.remove(posId);
        }
    }

    public static InterstitialAdManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static final InterstitialAdManager instance = new InterstitialAdManager();
    }

    /**
     * Posts the callback through ThreadUtils.runOnUiThread, so early failures from load reach the
     * listener on the UI thread.
     */
    private static void notifyLoadFailed(final OnAuInterstitialAdListener listener, final String errorMsg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialLoadFailed(errorMsg);
            }
        });
    }
}
