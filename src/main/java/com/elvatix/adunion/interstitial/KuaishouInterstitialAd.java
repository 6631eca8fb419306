/*
 * Wraps the Kuaishou interstitial SDK. load stores the listener and position in the dispatcher,
 * checks the SDK class and starts loadAd, which requests ads for the numeric position id and keeps
 * the first one returned. When an ad arrives, its interaction listener is bound and readiness is
 * dispatched. show then plays the ad with sound in the stored activity. Closing the ad dispatches
 * the close and posts a fresh loadAd to the UI thread, so a new ad is fetched after each show.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.List;

/**
 * Kuaishou interstitial ad.
 */
public class KuaishouInterstitialAd extends AbstractInterstitialAd {
  private static final String TAG = KuaishouInterstitialAd.class.getSimpleName();

  private KsInterstitialAd interstitialAd;
  private AdPosition position;
  private Activity activity;
  /**
   * Built when an ad loads and passed to every show.
   */
  private KsVideoPlayConfig videoPlayConfig;

  /**
   * Load a interstitial ad.
   *
   * @param activity current activity
   * @param position ad position
   */
  @Override
  public void load(Activity activity, AdPosition position, OnAuInterstitialAdListener listener) {
    dispatcher.setListener(listener);
    dispatcher.setAdPosition(position);

    if (ClassUtils.isClassMissing("com.kwad.sdk.api.KsInterstitialAd")) {
      dispatcher.onInterstitialLoadFailed(
          AdErrors.format("Interstitial", AdErrors.missingSdk("com.kwad.sdk.api.KsInterstitialAd")));
      return;
    }
    this.position = position;
    this.activity = activity;
    loadAd();
  }

  private void loadAd() {
    // Clearing the old ad first makes show report not ready while a request is pending or after it
    // fails.
    interstitialAd = null;
    // positionId must parse as a decimal long; otherwise Long.parseLong throws
    // NumberFormatException before any request is made.
    KsScene scene = new KsScene.Builder(Long.parseLong(position.positionId)).build();
    KsAdSDK.getLoadManager()
        .loadInterstitialAd(
            scene,
            new KsLoadManager.InterstitialAdListener() {
              @Override
              public void onRequestResult(int i) {}

              @Override
              public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // A null or empty list counts as a load failure with message "no ad". Ads after
                // the first are ignored.
                if (null != list && list.size() > 0) {
                  interstitialAd = list.get(0);
                  videoPlayConfig =
                      new KsVideoPlayConfig.Builder()
                          .videoSoundEnable(true)
                          .build();
                  // The listener is bound before readiness is dispatched, so it is already
                  // attached when a show is triggered by the loaded event.
                  bindInteractionListener();
                  dispatcher.onInterstitialLoaded();
                } else {
                  dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", "no ad"));
                }
              }

              @Override
              public void onError(int errorCode, String errorMsg) {
                dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", errorCode, errorMsg));
              }
            });
  }

  /** 插屏广告使用可以设置动作监听及其他监听器 */
  private void bindInteractionListener() {
    // Null-guarded, though it is only called right after an ad is stored.
    if (interstitialAd != null) {
      interstitialAd.setAdInteractionListener(
          new KsInterstitialAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
              dispatcher.onInterstitialClicked();
            }

            @Override
            public void onAdShow() {
              AdEventTracker.reportShow(position, "3");
              LogUtils.log(TAG, "");
            }

            @Override
            public void onAdClosed() {
              dispatcher.onInterstitialClosed();
              // make another reload task
              ThreadUtils.runOnUiThread(
                  new Runnable() {
                    @Override
                    public void run() {
                      loadAd();
                      AdEventTracker.reportRequest(position, "");
                    }
                  });
            }

            @Override
            public void onPageDismiss() {
              LogUtils.log(TAG, "");
            }

            @Override
            public void onVideoPlayError(int what, int extra) {
              // A playback error is reported as a load failure, with what as the error code and
              // extra as the message text.
              dispatcher.onInterstitialLoadFailed(
                  AdErrors.format("Interstitial", what, String.valueOf(extra)));
            }

            @Override
            public void onVideoPlayEnd() {
              LogUtils.log(TAG, "插屏广告播放完成");
            }

            @Override
            public void onVideoPlayStart() {
              LogUtils.log(TAG, "插屏广告播放开始");
            }

            @Override
            public void onSkippedAd() {
              LogUtils.log(TAG, "插屏广告播放跳过");
            }
          });
    }
  }
  /**
   * Show interstitial ad.
   *
   */
  @Override
  public void show() {
    // show does not clear the ad. The field is cleared only when the close-triggered reload
    // starts.
    if (interstitialAd != null) {
      interstitialAd.showInterstitialAd(activity, videoPlayConfig);
    } else {
      dispatcher.onInterstitialLoadFailed("AD not ready now!");
    }
  }
}
