/*
 * Shows a splash ad through the Kwai SDK. show checks that the SDK class is present, builds a
 * scene from the numeric positionId and requests a splash screen ad. On load, showView obtains the
 * ad view, fills the container with it and maps the SDK's interaction events onto the listener.
 * The activity, listener and position are kept in fields because showView runs later from the load
 * callback and reads them there. Show and click events are also reported to the event tracker.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.elvatix.adunion.business.splash.api.SplashPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;

/**
 * Kwai splash ad
 *
 */
public class KsSplashAd implements SplashPlatform {

    private static final String TAG = KsSplashAd.class.getSimpleName();

    private OnAuSplashAdListener listener;

    private AdPosition position;

    private Activity activity;

    @Override
    public void show(final Activity activity, final ViewGroup viewGroup, final AdPosition position,
                     final OnAuSplashAdListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.position = position;

        // Without the SDK class, the listener gets a missing-SDK failure and nothing is requested.
        if (ClassUtils.isClassMissing("com.kwad.sdk.api.KsSplashScreenAd")) {
            if (null != listener) {
                listener.onSplashLoadFailed(AdErrors.format("Splash",
                        AdErrors.missingSdk("com.kwad.sdk.api.KsSplashScreenAd")));
            }
            return;
        }

        // positionId must be a decimal number; otherwise Long.parseLong throws
        // NumberFormatException before any request is made.
        KsScene scene = new KsScene.Builder(Long.parseLong(position.positionId)).needShowMiniWindow(true).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrors.format("Splash", errorCode, errorMsg));
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
                // Not implement
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                showView(viewGroup, splashScreenAd);
            }
        });
    }

    /**
     * Replaces whatever the container holds with the ad view, sized to match the parent in both
     * directions.
     */
    private void showView(ViewGroup viewGroup, KsSplashScreenAd splashScreenAd) {

        View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashClicked();
                    AdEventTracker.reportClick(position, "2");
                }
            }

            // A show error is reported as a load failure, so in the loader it counts toward
            // failCount and may trigger retry.
            @Override
            public void onAdShowError(int code, String msg) {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrors.format("Splash", code, msg));
                }
            }

            // Both the natural end and a skip report dismissal, so the caller sees one dismiss
            // path for either.
            @Override
            public void onAdShowEnd() {
                LogUtils.d(TAG, "开屏广告显示结束");
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }

            // Tracking is reported only when a listener is present, the same as for clicks.
            @Override
            public void onAdShowStart() {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashExposure();
                    AdEventTracker.reportShow(position, "2");
                }
            }

            @Override
            public void onSkippedAd() {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
                // not implement
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
                // not implement
            }

            @Override
            public void onDownloadTipsDialogCancel() {
                // not implement

            }
        });

        // Cleared first so that earlier children, such as a previous ad view, do not remain under
        // the new one.
        viewGroup.removeAllViews();
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(view);
    }

}
