/*
 * Shows a splash ad through the Toutiao SDK in two steps. show checks that two SDK classes are
 * present and creates a TTAdNative for the activity. loadSplash then requests the ad with an ad
 * slot built from positionId. On load, the splash view replaces the container's contents, and an
 * interaction listener maps click, show, skip and time-over onto the listener, with show and click
 * also reported to the event tracker. The listener is kept in a field and read by the callbacks
 * when they fire.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.elvatix.adunion.business.splash.api.SplashPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;

/**
 * Toutiao splash ad
 *
 */
public class TouTiaoSplashAd implements SplashPlatform {

    /**
     * Created on each show and used by loadSplash, so loadSplash must only run after show has set
     * it.
     */
    private TTAdNative mTTAdNative = null;

    private OnAuSplashAdListener listener;

    @Override
    public void show(final Activity activity, final ViewGroup viewGroup, final AdPosition position,
                     final OnAuSplashAdListener listener) {
        this.listener = listener;
        // Each of the two checks reports its own missing class and stops before any SDK call.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onSplashLoadFailed(AdErrors.format("Splash",
                        AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }

        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onSplashLoadFailed(AdErrors.format("Splash",
                        AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }

        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);

        loadSplash(viewGroup, position);
    }

    /**
     * The slot asks for deep-link support and images sized 1080 by 1920. 3000 is passed to
     * loadSplashAd as its load timeout.
     */
    private void loadSplash(final ViewGroup viewGroup, final AdPosition position) {
        //build the ad slot of the splash ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        //request an ad.
        mTTAdNative.loadSplashAd(adSlot,
                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (CheckUtils.isNotNull(listener)) {
                            listener.onSplashLoadFailed(AdErrors.format("Splash", code, message));
                        }
                    }

                    // A timeout is reported as dismissal, not failure, so the loader's failure
                    // count and retry are not involved.
                    @Override
                    public void onTimeout() {
                        if (CheckUtils.isNotNull(listener)) {
                            listener.onSplashDismissed();
                        }
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        // A null ad ends here with no callback, so the listener hears nothing for
                        // this request.
                        if (ad == null) {
                            return;
                        }
                        //get splash ad view.
                        View view = ad.getSplashView();
                        // Old children are removed before the splash view is added. The view is
                        // added without explicit layout params.
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                        //set up the splash ad interaction listener.
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            // Click tracking is reported only while a listener is present.
                            @Override
                            public void onAdClicked(View view, int type) {
                                if (CheckUtils.isNotNull(listener)) {
                                    listener.onSplashClicked();
                                    AdEventTracker.reportClick(position, "2");
                                }
                            }

                            // Exposure and show tracking happen when the SDK reports the ad shown,
                            // not at load.
                            @Override
                            public void onAdShow(View view, int type) {
                                if (CheckUtils.isNotNull(listener)) {
                                    listener.onSplashExposure();
                                    AdEventTracker.reportShow(position, "2");

                                }
                            }

                            // Skip and time-over both report dismissal.
                            @Override
                            public void onAdSkip() {
                                if (CheckUtils.isNotNull(listener)) {
                                    listener.onSplashDismissed();
                                }
                            }

                            @Override
                            public void onAdTimeOver() {
                                if (CheckUtils.isNotNull(listener)) {
                                    listener.onSplashDismissed();
                                }
                            }
                        });
                    }
                }, 3000);
    }
}
