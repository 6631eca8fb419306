/*
 * Singleton entry point for reward video ads, keyed by position id. load stores the caller's
 * listener, checks SDK initialisation and the position metadata, then creates or reuses a
 * RewardVideoPositionAd and starts its load. show, isReady and release all look up the same
 * positionAds map. load must come first: without a stored position ad, show reports "AD not ready
 * now!" and isReady returns false.
 */
package com.elvatix.adunion.rewardvideo;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdManagerBase;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.config.AdPositionMetaLoader;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * reward video ad entry
 */
public class RewardVideoAdManager extends AdManagerBase {

    private static final String TAG = RewardVideoAdManager.class.getSimpleName();

    /**
     * One RewardVideoPositionAd per position id, created on the first valid load and reused by
     * later loads until release removes it.
     */
    private Map<String, RewardVideoPositionAd> positionAds = new ConcurrentHashMap<>();
    private Map<String, OnAuRewardVideoAdListener> listeners = new HashMap<>();

    private static class SingletonHolder {
        private static final RewardVideoAdManager INSTANCE = new RewardVideoAdManager();
    }

    private RewardVideoAdManager() {
    }

    public static RewardVideoAdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * load reward video ad
     *
     * @param posId      positionId
     * @param myCallback reward callback
     */
    public void load(Activity activity, String posId, OnAuRewardVideoAdListener myCallback) {
        // The listener is stored before any check, so a later load for the same id replaces it,
        // and show can still report failure to it when loading stops early.
        this.listeners.put(posId, myCallback);
        //If platform init not success yet, the action will not perform
        if (AdSdkManager.getContext() == null) {
            callFailed(myCallback, "Mob4399 SDK need initialization first");
            return;
        }

        AdPositionMeta adPositionMeta = AdPositionMetaLoader.getPositionMeta("5", posId);
        LogUtils.log(new String[]{TAG, "positionId = " + posId + ", adPositionMeta = " + adPositionMeta});

        // A null meta means the id is unknown for the lookup key, so nothing is created or stored
        // in positionAds.
        if (adPositionMeta == null) {
            callFailed(myCallback, "Can not load ad,please check the posId is correct");
            return;
        }

        RewardVideoPositionAd rewardVideoPositionAd = positionAds.get(posId);

        if (rewardVideoPositionAd == null) {
            rewardVideoPositionAd = new RewardVideoPositionAd(adPositionMeta);
            positionAds.put(posId, rewardVideoPositionAd);
        }

        if (rewardVideoPositionAd != null) {
            RewardVideoPositionAd positionAd = rewardVideoPositionAd;
            // Passes the listener just stored in the map, so the most recent callback for this id
            // receives the events.
            positionAd.load(activity, this.listeners.get(posId));
        }
    }

    /**
     * With no position ad for the id, the failure goes to the stored listener if there is one;
     * otherwise the call does nothing.
     */
    public void show(Activity activity, String positionId) {
        RewardVideoPositionAd positionAd = positionAds.get(positionId);
        if (positionAd != null) {
            positionAd.showAd(activity);
        } else {
            OnAuRewardVideoAdListener listener = listeners.get(positionId);
            if (listener != null) {
                listener.onVideoAdFailed("AD not ready now!");
            }
        }
    }

    /**
     * Reflects the position ad's loaded flag, which is cleared after a failure or a close.
     */
    public boolean isReady(String positionId) {
        RewardVideoPositionAd positionAd = positionAds.get(positionId);
        if (positionAd != null) {
            return positionAd.isAdLoaded();
        } else {
            return false;
        }
    }

    public void release(String positionId) {
        // A null id has to be rejected here because ConcurrentHashMap.get throws on a null key.
        if (positionId == null) {
            return;
        }
        if (positionAds != null) {
            if (positionAds.get(positionId) != null) {
                // The position ad detaches its listeners before the map entry is removed, so a
                // later load starts with a fresh RewardVideoPositionAd.
                positionAds.get(positionId).release();
                positionAds.remove(positionId);
            }
        }

        if (listeners != null) {
            listeners.remove(positionId);
        }
    }

    /**
     * listener must be non-null, because it is called without a check once the runnable runs on
     * the UI thread.
     */
    private static void callFailed(final OnAuRewardVideoAdListener listener, final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onVideoAdFailed(msg);
            }
        });
    }
}
