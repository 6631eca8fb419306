/*
 * Requests one express banner through TTAdNative and reports its lifecycle through
 * OnAuBannerAdListener. loadAd stores the listener, checks for an activity and both SDK classes,
 * creates a TTAdNative from the activity and calls loadExpressAd, which builds an AdSlot for the
 * position and asks for a banner. The first ad returned is kept in expressAd, given a slide
 * interval and wired with interaction, dislike and, for one interaction type, download listeners
 * before it is rendered. The listener hears of success only from onRenderSuccess, which passes the
 * rendered view and reports a show. A load error, an empty result and a render failure each become
 * onBannerFailed.
 */
package com.elvatix.adunion.banner.platform;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;

import java.util.List;

/**
 * @description: 头条
 */
public class ToutiaoBannerAd extends BannerAdBase {

    /**
     * Created fresh on each loadAd from the current activity.
     */
    private TTAdNative adNative = null;
    private OnAuBannerAdListener bannerListener;

    @Override
    protected void loadAd(final OnAuBannerAdListener listener) {
        bannerListener = listener;
        final Activity activity = getActivity();
        if (activity == null) {
            listener.onBannerFailed(AdErrors.format("Banner", "Activity is null"));
            return;
        }
        // Both the manager and the native classes are probed by name; if either is missing, the
        // load ends with that class name in the error.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }
        // Built only after the class checks, since this is the first call into the SDK.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadExpressAd(position, activity);
    }

    private void loadExpressAd(final AdPosition position, final Activity activity) {
        // Asks for a single ad, and the load callback reads only index 0; the express size 320x50
        // and image size 640x100 share the same ratio of 6.4.
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(320, 50)
                .setImageAcceptedSize(640, 100)
                .build();
        // onError passes the SDK code and message straight into the formatted failure.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                if (CheckUtils.isNotNull(bannerListener)) {
                    bannerListener.onBannerFailed(AdErrors.format("Banner", i, s));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty list leaves nothing to render, so it is reported as a failure
                // with no ad.
                if (list == null || list.size() == 0) {
                    if (CheckUtils.isNotNull(bannerListener)) {
                        bannerListener.onBannerFailed(AdErrors.format("Banner", "no ad"));
                    }
                    return;
                }
                // Kept in a field so the ad outlives this callback; listeners are bound before
                // render so the render result reaches onRenderSuccess or onRenderFail.
                expressAd = list.get(0);
                // 30 * 1000 evaluates to 30000 for the slide interval.
                expressAd.setSlideIntervalTime(30 * 1000);
                bindAdCallbacks(activity, expressAd);
                expressAd.render();
            }
        });

    }

    /**
     * Holds the most recently loaded ad; each successful load overwrites it.
     */
    private TTNativeExpressAd expressAd;

    /**
     * Binds what the banner needs before render: interaction events go to the listener, the
     * dislike dialog to bindDislikeCallback, and download events only for ads that pass the
     * interaction-type check.
     */
    private void bindAdCallbacks(final Activity activity, TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                if (CheckUtils.isNotNull(bannerListener)) {
                    bannerListener.onBannerClicked();
                    AdEventTracker.reportClick(position, "1");
                }
            }

            @Override
            public void onAdShow(View view, int i) {

            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                if (CheckUtils.isNotNull(bannerListener)) {
                    bannerListener.onBannerFailed(AdErrors.format("Banner", i, s));
                }

            }

            // The listener receives the rendered view passed in here, not expressAd; this is the
            // only path that signals a loaded banner.
            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                if (CheckUtils.isNotNull(bannerListener)) {
                    bannerListener.onBannerLoaded(view);
                    AdEventTracker.reportShow(position, "1");
                }
            }
        });
        // Dislike is bound for every ad, before the interaction-type check can return early.
        bindDislikeCallback(activity, ad);
        // 仅下载类广告设置下载监听
        if (ad.getInteractionType() != 4) {
            return;
        }
        // Every download callback is empty, so registering the listener is its only effect.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
            }

            @Override
            public void onInstalled(String s, String s1) {
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
            }
        });
    }

    private void bindDislikeCallback(final Activity activity, TTNativeExpressAd ad) {
        // Choosing a dislike reason counts as closing the banner; showing or cancelling the dialog
        // does nothing.
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int i, String s, boolean b) {
                if (CheckUtils.isNotNull(bannerListener)) {
                    bannerListener.onBannerClosed();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
