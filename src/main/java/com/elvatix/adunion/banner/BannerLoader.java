/*
 * Runs the banner request for one ad position: show records the activity and listener, picks a
 * position through the base class, and loadAd asks the platform manager for a matching platform ad
 * and displays it. The platform callback relays loads, clicks and closes to the caller, and counts
 * failures to choose between a retry and a final failure report. release frees only the platform
 * ad created by the most recent loadAd.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;
import android.view.View;

import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.ads.base.AdLoaderBase;
import com.elvatix.adunion.mediation.banner.platform.PlatformBannerAd;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.AdLogUtils;

import java.lang.ref.WeakReference;

class BannerLoader extends AdLoaderBase {

    private static final String TAG = BannerLoader.class.getSimpleName();
    /**
     * Held weakly because this loader outlives a show call in the manager's map and must not keep
     * the activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private ListenerProxy listenerProxy;
    private PlatformBannerAd platformAd;

    public BannerLoader(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    public void show(final Activity activity, OnAuBannerAdListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        // Replaced on every show, so callbacks from later retries go to the listener passed to the
        // latest show.
        this.listenerProxy = new ListenerProxy(listener);
        if (meta == null) {
            listenerProxy.onBannerFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (selectPosition()) {
            loadAd(currentPosition);
        } else {
            listenerProxy.onBannerFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdPosition position) {
        platformAd = BannerPlatformManager.getInstance().createPlatformAd(position);
        if (platformAd == null) {
            // platform not supported
            listenerProxy.onBannerFailed(AdErrors.platformNotFound(position.platformName));
            return;
        }

        // Reported before the activity check, so a request is counted even when the activity is
        // already gone and nothing is shown, with no callback.
        AdEventTracker.reportRequest(position, "");

        if (activityRef != null && activityRef.get() != null) {
            platformAd.show(activityRef.get(), position, new OnAuBannerAdListener() {
                @Override
                public void onBannerLoaded(View adView) {
                    listenerProxy.onBannerLoaded(adView);
                    // Cleared on success so failures from an earlier round don't count toward the
                    // next limit.
                    failCount = 0;
                    AdLogUtils.logLoaded(TAG, position);
                }


                @Override
                public void onBannerFailed(String errorMsg) {
                    failCount++;
                    AdLogUtils.logFailed(TAG, failCount, currentPosition, position, errorMsg);
                    // If maxFailCount were 3, the first two failures each call retry and the third
                    // reports errorMsg; resetting the count lets the next show start again from
                    // zero.
                    if (failCount >= maxFailCount) {
                        listenerProxy.onBannerFailed(errorMsg);
                        failCount = 0;
                    } else {
                        retry();
                    }
                }

                @Override
                public void onBannerClicked() {
                    listenerProxy.onBannerClicked();
                }

                @Override
                public void onBannerClosed() {
                    listenerProxy.onBannerClosed();
                }

            });
        }
    }

    @Override
    public void release() {
        if (platformAd != null) {
            platformAd.release();
        }
    }


}
