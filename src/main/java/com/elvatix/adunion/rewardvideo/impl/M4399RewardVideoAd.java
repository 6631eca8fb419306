/*
 * Drives the SDK's process-wide VideoAdSingleton. Load initializes it with the position's unit id
 * and a listener that reports loaded or failed. Show passes the SDK a new event listener that maps
 * impressions, completion, clicks, dismissals and errors onto the dispatcher. After a dismissal
 * the singleton is loaded again so the next show has an ad.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdSingleton;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

public class M4399RewardVideoAd extends AbstractRewardVideoAd {
    /**
     * Set only after the SDK check passes. It stays null if the SDK is missing, which is the case
     * show tests for.
     */
    private VideoAdSingleton singleton;

    @Override
    public void load(Activity activity, final AdPosition position, OnAuRewardVideoAdListener listener) {
        callback.setListener(listener);
        callback.setAdPosition(position);

        if (ClassUtils.isClassMissing("cn.m4399.ad.api.VideoAdSingleton")) {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.missingSdk("cn.m4399.ad.api.VideoAdSingleton")));
            return;
        }
        // getInstance returns a shared instance, so the initialize call below applies to that
        // shared object.
        singleton = VideoAdSingleton.getInstance();
        // 设置广告加载监听器
        final AdLoader.Listener loadListener = new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert ad) {
                callback.onVideoAdLoaded();
            }

            @Override
            public void onAdLoadFailed(String message) {
                callback.onVideoAdFailed(AdErrors.format("Reward Video", message));
            }
        };

        // Each load builds a new prototype with a fresh AdRequest. positionId serves as the unit
        // id.
        singleton.initialize(new AbsVideoAd.Prototype()
                .withUnitId(position.positionId)
                .withRequest(new AdRequest()), loadListener);
    }

    @Override
    public void show(final Activity activity, final AdPosition position) {
        if (singleton == null) {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
            return;
        }

        // A new VideoAdListener is created on every show call. Each override calls super first so
        // the SDK base handling still runs.
        singleton.show(activity, new VideoAdListener() {
            @Override
            public void onAdImpressed() {
                super.onAdImpressed();
                callback.onVideoAdShow();
            }

            @Override
            public void onVideoPlayCompleted() {
                super.onVideoPlayCompleted();
                // Completion of playback counts as the reward event for the dispatcher's rewarded
                // flag.
                callback.onVideoAdComplete();
            }

            @Override
            public void onVideoPlayerCreated() {
                super.onVideoPlayerCreated();
            }

            @Override
            public void onVideoPlayStart() {
                super.onVideoPlayStart();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                callback.onVideoAdClicked();
            }

            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                callback.onVideoAdClosed();

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reload reuses the initialized singleton, and the request is reported
                        // with the position passed to show, not the one given to load.
                        singleton.load();
                        AdEventTracker.reportRequest(position,"");
                    }
                });
            }

            @Override
            public void onAdError(String message) {
                super.onAdError(message);
                // Show-time errors go through the same failed path as load failures.
                callback.onVideoAdFailed(AdErrors.format("Reward Video", message));
            }

            @Override
            public void onAdHided(boolean isHided) {
                super.onAdHided(isHided);
            }
        });

    }

}
