/*
 * Loads reward videos through TTAdNative. Each load creates the native loader from the activity
 * and requests an ad slot for the position. The loaded ad receives an interaction listener mapping
 * show, bar click, close, video error and verified reward onto the dispatcher. Loaded is reported
 * only when the cached callback arrives. Show plays the ad and forgets it, and the close handler
 * requests a replacement.
 */
package com.elvatix.adunion.rewardvideo.impl;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ThreadUtils;

public class TouTiaoRewardVideoAd extends AbstractRewardVideoAd {
    private TTAdNative adNative = null;
    /**
     * Assigned when the ad loads, which is before it is cached, and cleared once it is shown.
     */
    private TTRewardVideoAd rewardVideoAd;

    @Override
    public void load(Activity activity, final AdPosition position, OnAuRewardVideoAdListener listener) {
        callback.setListener(listener);
        callback.setAdPosition(position);

        // Unlike the other adapters, the missing-SDK case calls the app listener directly. That
        // means no logging, no reporting and no switch to the UI thread.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (CheckUtils.isNotNull(listener))
                listener.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdManager")));
            return;
        }

        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (CheckUtils.isNotNull(listener))
                listener.onVideoAdFailed(AdErrors.format("Reward Video", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdNative")));
            return;
        }

        // A new native loader is created on every load call, and the reload after close reuses it.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        requestAd(position);
    }

    private void requestAd(final AdPosition position) {
        // The slot uses positionId as the code id, together with fixed accepted sizes, deep-link
        // support and a user id.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setUserID("user123")
                .build();

        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onVideoAdFailed(AdErrors.format("Reward Video", code, message));
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Storing the ad here, before caching, means show can play it before loaded has
                // been reported.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        callback.onVideoAdShow();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        callback.onVideoAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        callback.onVideoAdClosed();
                        // The reload posted to the UI thread reuses the position captured at load,
                        // so the next ad is requested for the same slot.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestAd(position);
                                AdEventTracker.reportRequest(position, "");
                            }
                        });

                    }

                    @Override
                    public void onVideoComplete() {
                        //ignore
                    }

                    @Override
                    public void onVideoError() {
                        callback.onVideoAdFailed(AdErrors.format("Reward Video", "Video Error"));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String errorMsg) {
                        // Complete is sent only for a verified reward. A close without
                        // verification is then reported as not-complete by the dispatcher.
                        if (rewardVerify) {
                            callback.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        //ignore
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                //ignore
            }

            // Only the overload carrying the ad reports loaded. The no-argument one is ignored.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                LogUtils.log("video", "onRewardVideoCached");

                callback.onVideoAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
            rewardVideoAd = null; // shown once; the reload after its close sets the next
        } else {
            callback.onVideoAdFailed(AdErrors.format("Reward Video", "AD not ready now!"));
        }
    }
}
