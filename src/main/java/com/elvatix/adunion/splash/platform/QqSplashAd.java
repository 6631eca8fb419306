/*
 * Shows a splash ad through the Tencent SDK. show checks that the SplashAD class is present, then
 * creates a SplashAD for the positionId with a listener. It calls fetchAndShowIn on the container
 * and keeps no reference to the ad. onNoAD becomes a load failure, onADPresent becomes exposure
 * and onADDismissed becomes dismissal, with show and click also reported to the event tracker.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.business.splash.api.SplashPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Tencent splash ad
 *
 */
public class QqSplashAd implements SplashPlatform {

    @Override
    public void show(final Activity activity, final ViewGroup viewGroup, final AdPosition position,
                     final OnAuSplashAdListener listener) {
        // Without the SDK class, the listener, if any, gets a missing-SDK failure and nothing is
        // fetched.
        if (ClassUtils.isClassMissing("com.qq.e.ads.splash.SplashAD")) {
            if (null != listener) {
                listener.onSplashLoadFailed(AdErrors.format("Splash",
                        AdErrors.missingSdk("com.qq.e.ads.splash.SplashAD")));
            }
            return;
        }

        new SplashAD(activity, position.positionId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // The error code and message from the SDK are formatted together into the failure
                // text.
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrors.format("Splash", adError.getErrorCode(),
                            adError.getErrorMsg()));
                }
            }

            @Override
            public void onADPresent() {
                // Exposure is taken from onADPresent; onADExposure below is left empty.
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashExposure();
                    AdEventTracker.reportShow(position, "2");
                }
            }

            @Override
            public void onADClicked() {
                // Click tracking is reported only when a listener is present.
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashClicked();
                    AdEventTracker.reportClick(position, "2");
                }
            }

            // Tick, exposure and loaded events are not forwarded.
            @Override
            public void onADTick(long l) {
                // not implement
            }

            @Override
            public void onADExposure() {
                // not implement
            }

            @Override
            public void onADLoaded(long l) {
                // not implement
            }
        }).fetchAndShowIn(viewGroup);
    }
}
