/*
 * Adapts a UnifiedBannerView to the OnAuBannerAdListener contract, with the class itself
 * registered as the view's listener. loadAd checks for an activity and the SDK class, builds a
 * fresh view with a refresh value of 0 and starts its load. The view's callbacks become listener
 * calls: a receive hands the view over on the UI thread and reports a show, a click is delivered
 * and reported, a close is forwarded, and no-ad errors become formatted failures. bannerListener
 * and bannerView carry state from the load call to these callbacks.
 */
package com.elvatix.adunion.banner.platform;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

/**
 * @description: 广点通横幅广告
 */
public class GdtBannerAd extends BannerAdBase implements UnifiedBannerADListener {
    /**
     * Saved by loadAd because the SDK callbacks get no listener argument but must know whom to
     * notify.
     */
    private OnAuBannerAdListener bannerListener;
    private Activity activity;
    private UnifiedBannerView bannerView = null;

    @Override
    protected void loadAd(final OnAuBannerAdListener listener) {
        // Both fields are set before any check, so createBannerView and later callbacks always see
        // the values from the latest call.
        activity = getActivity();
        bannerListener = listener;
        if (activity == null) {
            listener.onBannerFailed(AdErrors.format("Banner", "Activity is null"));
            return;
        }
        // Probed by name at run time so a build without the SDK ends in a reported failure before
        // UnifiedBannerView is touched.
        if (ClassUtils.isClassMissing("com.qq.e.ads.banner2.UnifiedBannerView")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.missingSdk("com.qq.e.ads.banner2.UnifiedBannerView")));
            }
            return;
        }
        UnifiedBannerView bannerAdView = createBannerView();
        bannerAdView.loadAD();
    }

    private UnifiedBannerView createBannerView() {
        // An earlier view still attached to a layout is detached and destroyed before it is
        // replaced; a previous view with no parent is just overwritten.
        if (null != bannerView && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, position.positionId, this);
        bannerView.setRefresh(0);
        return bannerView;
    }


    @Override
    public void onNoAD(AdError adError) {
        // A null error is dropped without notifying anyone; otherwise the SDK code and message go
        // into the formatted failure.
        if (adError == null) {
            return;
        }
        if (CheckUtils.isNotNull(bannerListener)) {
            bannerListener.onBannerFailed(AdErrors.format("Banner", adError.getErrorCode(), adError.getErrorMsg()));
        }

    }

    @Override
    public void onADReceive() {
        // The listener is called on the UI thread with the view built in createBannerView, and the
        // show is reported only when a listener exists.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CheckUtils.isNotNull(bannerListener)) {
                    bannerListener.onBannerLoaded(bannerView);
                    AdEventTracker.reportShow(position, "1");
                }
            }
        });
    }

    @Override
    public void onADExposure() {
        LogUtils.d("", "onADExposure");
    }

    @Override
    public void onADClosed() {
        if (CheckUtils.isNotNull(bannerListener)) {
            bannerListener.onBannerClosed();
        }
    }

    @Override
    public void onADClicked() {
        // The click is reported only when a listener is set, so tracking follows delivery.
        if (CheckUtils.isNotNull(bannerListener)) {
            bannerListener.onBannerClicked();
            AdEventTracker.reportClick(position, "1");
        }
    }

    @Override
    public void onADLeftApplication() {
        // follows onADClicked, which has delivered and reported the click
    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
