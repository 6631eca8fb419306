/*
 * Loads and shows a reward video for one ad position, using the platform selection and retry
 * support of AdLoaderBase. Each load wraps the caller's listener in a new RewardVideoDispatcher,
 * creates a platform adapter through RewardVideoAdFactory, and forwards the adapter's events to
 * the dispatcher. Failures are counted in failCount: below maxFailCount the load is retried, and
 * at the limit the error reaches the caller and the count resets.
 */
package com.elvatix.adunion.rewardvideo;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdLoaderBase;
import com.elvatix.adunion.rewardvideo.api.RewardVideoAdapter;
import com.elvatix.adunion.rewardvideo.impl.RewardVideoDispatcher;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.AdLogUtils;

import java.lang.ref.WeakReference;

/**
 * reward video ad of one ad position
 */
public class RewardVideoPositionAd extends AdLoaderBase {

    private static final String TAG = RewardVideoPositionAd.class.getSimpleName();

    protected RewardVideoAdapter ad;
    private RewardVideoDispatcher callback;
    /**
     * A weak reference, so this object does not keep the activity alive; if the activity is
     * collected before loadAd runs, the load fails.
     */
    private WeakReference<Activity> activityRef;
    private AdPosition position;

    public RewardVideoPositionAd(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    public void load(Activity activity, OnAuRewardVideoAdListener myCallback) {
        this.activityRef = new WeakReference<>(activity);
        // A new dispatcher is created on each load, and the adapter callbacks read this field, so
        // events go to the most recent listener.
        this.callback = new RewardVideoDispatcher();
        this.callback.setListener(myCallback);

        if (meta == null) {
            callback.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }

        // Loads the position that selectPosition placed in currentPosition; if none is selected,
        // the caller is told no platform was found.
        if (selectPosition()) {
            loadAd(currentPosition);
        } else {
            callback.onVideoAdFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdPosition position) {
        // The dispatcher is given the position before any event can reach it.
        callback.setAdPosition(position);
        this.position = position;
        this.ad = RewardVideoAdFactory.getInstance().createAd(position);
        if (this.ad == null) {
            callback.onVideoAdFailed(AdErrors.platformNotFound(position.platformName));
            return;
        }

        // The request is reported before the activity check, so a request is counted even when the
        // activity has already been collected.
        AdEventTracker.reportRequest(position, "");
        if (this.activityRef == null || this.activityRef.get() == null) {
            this.callback.onVideoAdFailed("The parameter cannot be null");
            return;
        }

        Activity activity = this.activityRef.get();
        ad.load(activity, position, new OnAuRewardVideoAdListener() {

            @Override
            public void onVideoAdLoaded() {
                // A success resets failCount, so the retry budget starts over for the next load.
                markLoaded();
                callback.onVideoAdLoaded();
                failCount = 0;
                AdLogUtils.logLoaded(TAG, position);
            }

            @Override
            public void onVideoAdShow() {
                callback.onVideoAdShow();
            }

            @Override
            public void onVideoAdFailed(String errorMsg) {
                markUnloaded();
                failCount = failCount + 1;
                AdLogUtils.logFailed(TAG, failCount, currentPosition, position, errorMsg);
                // If maxFailCount were 3, the first and second failures call retry() and the third
                // reaches the caller, after which failCount returns to 0.
                if (failCount >= maxFailCount) {
                    callback.onVideoAdFailed(errorMsg);
                    failCount = 0;
                } else {
                    retry();
                }
            }

            @Override
            public void onVideoAdClicked() {
                callback.onVideoAdClicked();
            }

            @Override
            public void onVideoAdClosed() {
                // A closed video is marked unloaded, so isReady returns false until another load
                // succeeds.
                markUnloaded();
                callback.onVideoAdClosed();
            }

            @Override
            public void onVideoAdComplete() {
                callback.onVideoAdComplete();
            }
        });
    }

    /**
     * A non-null adapter does not mean the ad has loaded; show is delegated to the adapter with
     * the last requested position.
     */
    public void showAd(Activity activity) {
        if (ad != null) {
            ad.show(activity, position);
        } else {
            callback.onVideoAdFailed("AD not ready now!");
        }
    }

    @Override
    protected void release() {
        callback.setListener(null);
        if (ad != null) {
            ad.clearListener();
        }
    }
}
