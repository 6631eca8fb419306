/*
 * Shows a splash ad through the Mintegral SDK. show checks that the handler class is present, then
 * builds a handler from the position's placementId and positionId. It sets a load timeout and a
 * button as the logo view, and attaches load and show listeners. loadAndShow then loads into the
 * container and shows in one step. Load and show failures both reach the listener as load
 * failures, while show success, click and dismissal map to exposure, click and dismissal.
 */
package com.elvatix.adunion.splash.platform;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import com.mbridge.msdk.out.MBSplashHandler;
import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.elvatix.adunion.business.splash.api.SplashPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;

/**
 * Mintegral splash ad
 *
 */
public class MintegralSplashAd implements SplashPlatform {

    private static final String TAG = MintegralSplashAd.class.getSimpleName();

    /**
     * Kept in a field for the length of the request. Each show call replaces it with a new
     * handler.
     */
    private MBSplashHandler mMBSplashHandler;

    @Override
    public void show(final Activity activity, final ViewGroup viewGroup, final AdPosition position,
                     final OnAuSplashAdListener listener) {
        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBSplashHandler")) {
            if (null != listener) {
                listener.onSplashLoadFailed(AdErrors.format("Splash",
                        AdErrors.missingSdk("com.mbridge.msdk.out.MBSplashHandler")));
            }
            return;
        }

        mMBSplashHandler = new MBSplashHandler(activity, position.placementId, position.positionId);
        mMBSplashHandler.setLoadTimeOut(30); // Load time-out
        // A plain button with a text label is set as the logo view at 100 by 100.
        Button button = new Button(activity);
        button.setText("Mintegral");
        mMBSplashHandler.setLogoView(button, 100, 100); //set logo image

        mMBSplashHandler.setSplashLoadListener(new MBSplashLoadListener() {
            // Load ad success
            @Override
            public void onLoadSuccessed(MBridgeIds unitId, int reqType) {
                // Success only logs here; the ad is shown by loadAndShow without a further call.
                LogUtils.d(TAG, "onLoadSuccessed" + reqType);
            }

            // fail to load ad
            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String s, int i) {
                // The SDK's message s becomes the failure text; the int i is only logged.
                LogUtils.d(TAG, "onLoadFailed" + s + i);
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrors.format("Splash", s));
                }
            }
        });

        mMBSplashHandler.setSplashShowListener(new MBSplashShowListener() {

            // Show ad success
            @Override
            public void onShowSuccessed(MBridgeIds mBridgeIds) {
                // Exposure is reported and tracked only once the SDK confirms the ad is on screen.
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashExposure();
                    AdEventTracker.reportShow(position, "2");
                }
            }

            // Show ad fail
            @Override
            public void onShowFailed(MBridgeIds mBridgeIds, String s) {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashLoadFailed(AdErrors.format("Splash", s));
                }
            }

            // click event
            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashClicked();
                    AdEventTracker.reportClick(position, "2");
                }
            }

            // Click to close the ad page
            @Override
            public void onDismiss(MBridgeIds mBridgeIds, int i) {
                if (CheckUtils.isNotNull(listener)) {
                    listener.onSplashDismissed();
                }
            }

            // Ad show time
            @Override
            public void onAdTick(MBridgeIds mBridgeIds, long hasTick) {
                // Ticks are ignored apart from an empty debug log.
                LogUtils.d(TAG, "");

            }
        });

        // Called after both listeners are set, so the callbacks are in place when loading starts.
        mMBSplashHandler.loadAndShow(viewGroup);
    }
}
