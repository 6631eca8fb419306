/*
 * Loads one interstitial ad for a position and reports its events to a caller listener through an
 * InterstitialEventDispatcher. showInterstitial stores the activity and listener, then picks a
 * position with selectPosition. loadAd creates the matching adapter and loads it. Load failures
 * are counted and retried until maxFailCount is reached, and only then reported.
 */
package com.elvatix.adunion.interstitial2;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdLoaderBase;
import com.elvatix.adunion.ads.interstitial.api.InterstitialAdapter;
import com.elvatix.adunion.interstitial.InterstitialEventDispatcher;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.AdLogUtils;

import java.lang.ref.WeakReference;

public class InterstitialAdLoader extends AdLoaderBase {
    private static final String TAG = InterstitialAdLoader.class.getSimpleName();

    /**
     * Held weakly so the loader does not keep the activity alive; loadAd reports a failure if the
     * activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    private InterstitialEventDispatcher delegate;
    InterstitialAdapter currentAd;

    public InterstitialAdLoader(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    public void showInterstitial(Activity activity, OnAuInterstitialAdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        // A new dispatcher replaces the old one on each call. The adapter callbacks below read
        // this field when they fire, so they reach the latest dispatcher, even for an earlier
        // load.
        this.delegate = new InterstitialEventDispatcher();
        this.delegate.setListener(listener);

        if (meta == null) {
            delegate.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (selectPosition()) {
            loadAd(currentPosition);
        } else {
            delegate.onInterstitialLoadFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdPosition position) {
        delegate.setAdPosition(position);

        // currentAd always refers to the adapter from the latest load attempt; showAd and release
        // act on it.
        currentAd = InterstitialAdFactory.getInstance().createAd(position);
        if (currentAd == null) {
            delegate.onInterstitialLoadFailed(AdErrors.platformNotFound(position.platformName));
            return;
        }

        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
        }

        if (activity == null) {
            delegate.onInterstitialLoadFailed("The parameter cannot be null");
            return;
        }

        currentAd.load(activity, position, new OnAuInterstitialAdListener() {
            @Override
            public void onInterstitialLoaded() {
                markLoaded();
                delegate.onInterstitialLoaded();
                // Success clears the count, so only consecutive failures add up toward
                // maxFailCount.
                failCount = 0;
                AdLogUtils.logLoaded(TAG, position);
            }

            @Override
            public void onInterstitialLoadFailed(String msg) {
                markUnloaded();
                failCount++;
                AdLogUtils.logFailed(TAG, failCount, currentPosition, position, msg);
                // Example with maxFailCount 3: the first two failures call retry, and the third
                // reports msg to the dispatcher and sets failCount back to 0.
                if (failCount >= maxFailCount) {
                    delegate.onInterstitialLoadFailed(msg);
                    failCount = 0; // 连续失败N次再重置，外部无须申明周期
                } else {
                    retry();
                }
            }

            @Override
            public void onInterstitialClicked() {
                delegate.onInterstitialClicked();
            }

            @Override
            public void onInterstitialClosed() {
                markUnloaded();
                delegate.onInterstitialClosed();
            }
        });
    }

    /**
     * Only checks that an adapter exists, not that its load succeeded. Without one, the failure
     * goes to the dispatcher from the last showInterstitial call.
     */
    public void showAd() {
        if (currentAd != null) {
            currentAd.show();
        } else {
            delegate.onInterstitialLoadFailed("AD not ready now!");
        }
    }

    @Override
    public void release() {
        delegate.setListener(null);
        if (currentAd != null) {
            currentAd.destroy();
        }
    }
}
