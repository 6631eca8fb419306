/*
 * Adapts the load manager's reward-video API. Each request clears the current ad, loads into a
 * fresh scene, keeps only the first returned ad, and binds an interaction listener that maps play
 * start, play end, click and dismiss onto the dispatcher. Loaded is signalled only after that
 * binding, so a shown ad always has its listener. Dismissing an ad triggers a new request on the
 * UI thread, replacing the stored ad.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.List;

public class KuaishouRewardVideoAd extends AbstractRewardVideoAd {
    private static final String TAG = KuaishouRewardVideoAd.class.getSimpleName();
    private KsRewardVideoAd rewardVideoAd;
    private AdPosition position;
    private Activity activity;

    @Override
    public void load(Activity activity, final AdPosition position, OnAuRewardVideoAdListener listener) {
        callback.setListener(listener);
        callback.setAdPosition(position);
        this.position = position;
        this.activity = activity;
        // The missing-SDK check happens before any request, so rewardVideoAd stays null and show
        // reports not ready.
        if (ClassUtils.isClassMissing("com.kwad.sdk.api.KsRewardVideoAd")) {
            callback.onVideoAdFailed(
                    AdErrors.format("Reward Video", AdErrors.missingSdk("com.kwad.sdk.api.KsRewardVideoAd")));
            return;
        }
        requestAd();
    }

    private void requestAd() {
        // Cleared first, so show fails with not ready until the new ad arrives.
        rewardVideoAd = null;
        // positionId must parse as a long. A non-numeric id makes Long.parseLong throw
        // NumberFormatException out of this method.
        KsScene scene = new KsScene.Builder(Long.parseLong(position.positionId)).build();

        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onVideoAdFailed(AdErrors.format("Reward Video", code, message));
            }

            @Override
            public void onRequestResult(int adNumber) {
                //api返回广告数量
            }

            /**
             * 广告加载成功，仅保留第一条广告
             */
            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                // An empty or null list is treated as a failure. With several ads, the rest are
                // dropped.
                if (adList != null && adList.size() > 0) {
                    rewardVideoAd = adList.get(0);
                    bindInteractionListener();
                } else {
                    callback.onVideoAdFailed(AdErrors.format("Reward Video", "no ad"));
                }
            }
        });
    }

    private void bindInteractionListener() {
        // A stored ad that is not enabled gets neither a loaded nor a failed callback, so the
        // listener hears nothing from this load.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    callback.onVideoAdClicked();
                }

                @Override
                public void onPageDismiss() {
                    callback.onVideoAdClosed();
                    // Re-requesting on the UI thread clears rewardVideoAd immediately, so the ad
                    // just dismissed cannot be shown again.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestAd();
                            AdEventTracker.reportRequest(position,"");
                        }
                    });
                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    // The player's what code becomes the error code and extra becomes the message
                    // text.
                    callback.onVideoAdFailed(AdErrors.format("Reward Video", what, String.valueOf(extra)));
                }

                @Override
                public void onVideoPlayEnd() {
                    // Reward is tied to the end of playback. onRewardVerify is left empty, so it
                    // has no effect.
                    callback.onVideoAdComplete();
                }

                @Override
                public void onVideoPlayStart() {
                    callback.onVideoAdShow();
                }

                @Override
                public void onRewardVerify() {
                }
            });

            callback.onVideoAdLoaded();
        }
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        // Enablement is checked again at show time, because the ad stored at load may no longer be
        // enabled.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            rewardVideoAd.showRewardVideoAd(activity, null);
        } else {
            // This message is not wrapped by AdErrors.format, unlike the other adapters.
            callback.onVideoAdFailed("AD not ready now!");
        }

    }

}
