/*
 * Wraps an MBBannerView sized 320x50 dp to fit the OnAuBannerAdListener contract, with the class
 * registered as the view's BannerAdListener. loadAd stores the listener, checks for an activity
 * and the SDK class, then loadBanner creates the view once. On every call loadBanner re-inits the
 * view with the position's placement and unit ids, enables the close button, sets refresh time 0
 * and loads. Success hands the view to the listener on the UI thread and reports a show, failure
 * passes on the SDK message, and a click is forwarded and reported. Closing releases the view,
 * detaches it from its parent and notifies the listener.
 */
package com.elvatix.adunion.banner.platform;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.DensityUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

/**
 * @desc: MbridgeBannerAd
 */
public class MbridgeBannerAd extends BannerAdBase implements BannerAdListener {

    private MBBannerView bannerView;
    private Activity activity;
    private static final String TAG = MbridgeBannerAd.class.getSimpleName();
    /**
     * Kept from loadAd because the SDK callbacks carry only MBridgeIds, not the caller's listener.
     */
    private OnAuBannerAdListener bannerListener;


    @Override
    protected void loadAd(final OnAuBannerAdListener listener) {
        activity = getActivity();
        bannerListener = listener;
        if (activity == null) {
            listener.onBannerFailed(AdErrors.format("Banner", "Activity is null"));
            return;
        }
        if (ClassUtils.isClassMissing("com.mbridge.msdk.out.MBBannerView")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onBannerFailed(AdErrors.format("Banner", AdErrors.missingSdk("com.mbridge.msdk.out.MBBannerView")));
            }
            return;
        }
        loadBanner();
    }


    private void loadBanner() {
        // The view is built only once per instance; later loads reuse it, so the layout params set
        // here persist across reloads.
        if (bannerView == null) {
            bannerView = new MBBannerView(activity);
            // Converts 320x50 dp to pixels for the current screen density, matching the 320 and 50
            // given to BannerSize below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(this.activity, 320.0F), DensityUtils.dp2px(this.activity, 50.0F));
            bannerView.setLayoutParams(layoutParams);
        }
        LogUtils.d(TAG, "unityId = " + position.positionId);
        // init runs on every load, not only when the view is new, so each load uses the ids of the
        // current position.
        bannerView.init(new BannerSize(4, 320, 50),
                position.placementId, position.positionId);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(0);
        // Registered before load so the load result reaches this object's callbacks.
        bannerView.setBannerAdListener(this);
        bannerView.load();
        LogUtils.d(TAG, "load");
    }


    @Override
    public void release() {
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String s) {
        if (CheckUtils.isNotNull(bannerListener)) {
            bannerListener.onBannerFailed(AdErrors.format("Banner", s));
        }
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
        // The listener gets the view itself on the UI thread, and a show is reported only when a
        // listener is set.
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
    public void onLogImpression(MBridgeIds mBridgeIds) {
    }

    @Override
    public void onClick(MBridgeIds mBridgeIds) {
        if (CheckUtils.isNotNull(bannerListener)) {
            bannerListener.onBannerClicked();
            AdEventTracker.reportClick(position, "1");
        }
    }

    @Override
    public void onLeaveApp(MBridgeIds mBridgeIds) {

    }

    @Override
    public void showFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void closeFullScreen(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onCloseBanner(MBridgeIds mBridgeIds) {
        // Releases the SDK view and removes it from any ViewGroup holding it before the listener
        // is told the banner closed.
        bannerView.release();
        if (bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        if (CheckUtils.isNotNull(bannerListener)) {
            bannerListener.onBannerClosed();
        }

    }
}
