/*
 * Adapts the SDK's RewardVideoAD to the dispatcher, with this object acting as the SDK's listener.
 * A load call records the listener and position, checks that the SDK class is present, creates the
 * ad and starts loading. SDK callbacks are translated into dispatcher events: caching means
 * loaded, exposure means shown, the reward callback means complete. Closing reports closed and
 * then reloads the same ad instance, so it is ready for the next show.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.Map;

public class GdtRewardVideoAd extends AbstractRewardVideoAd implements RewardVideoADListener {
    private RewardVideoAD rewardVideoAd;

    /**
     * Kept so the automatic reload after close can report its request against the position.
     */
    private AdPosition position;

    @Override
    public void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener) {
        callback.setListener(listener);
        callback.setAdPosition(position);
        this.position = position;
        // Without the SDK, the failure is sent through the dispatcher and the ad stays null, so a
        // later show also fails.
        if (ClassUtils.isClassMissing("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            callback.onVideoAdFailed(
                    AdErrors.format("Reward Video", AdErrors.missingSdk("com.qq.e.ads.rewardvideo.RewardVideoAD")));
            return;
        }

        rewardVideoAd = new RewardVideoAD(activity, position.positionId, this);
        loadAd();
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        if (this.rewardVideoAd == null) {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
            return;
        }

        // The validity check runs before showing. SHOWED and OVERDUE fail with the SDK's own
        // message, NONE_CACHE fails with an empty detail, and any other state falls to the show
        // branch.
        VideoAdValidity validity = rewardVideoAd.checkValidity();
        switch (validity) {
            case SHOWED:
            case OVERDUE:
                callback.onVideoAdFailed(AdErrors.format("Reward Video", validity.getMessage()));
                break;
            case NONE_CACHE:
                callback.onVideoAdFailed(AdErrors.format("Reward Video", ""));
                break;
            default:
                // If the ad has already been shown, nothing happens and no callback is sent.
                if (!rewardVideoAd.hasShown()) {
                    rewardVideoAd.showAD(activity);
                }
                break;
        }
    }

    private void loadAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAD();
        }
    }

    @Override
    public void onADLoad() {
        // ignore
    }

    /**
     * Loaded is reported only once the video is cached, not on onADLoad, so show is only attempted
     * on a playable ad.
     */
    @Override
    public void onVideoCached() {
        callback.onVideoAdLoaded();
    }

    @Override
    public void onADShow() {
        // ignore
    }

    @Override
    public void onADExpose() {
        callback.onVideoAdShow();
    }

    /**
     * Complete is driven by the reward callback. This sets the dispatcher's rewarded flag, so the
     * following close is not reported as not-complete.
     */
    @Override
    public void onReward(Map<String, Object> map) {
        callback.onVideoAdComplete();
    }

    @Override
    public void onADClick() {
        callback.onVideoAdClicked();
    }

    @Override
    public void onVideoComplete() {
        // ignore
    }

    @Override
    public void onADClose() {
        callback.onVideoAdClosed();

        // The reload is posted to the UI thread and reuses the existing RewardVideoAD instead of
        // creating a new one.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.loadAD();
                    AdEventTracker.reportRequest(position,"");
                }
            }
        });
    }

    @Override
    public void onError(AdError adError) {
        if (adError != null) {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", adError.getErrorCode(), adError.getErrorMsg()));
        } else {
            // A null error gets a plain message that is not passed through AdErrors.format.
            callback.onVideoAdFailed("no ad filling");
        }
    }

}
