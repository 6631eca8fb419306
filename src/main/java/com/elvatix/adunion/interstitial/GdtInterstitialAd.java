/*
 * Wraps the GDT unified interstitial SDK behind the adapter interface. load records the listener
 * and position in the dispatcher, checks that the SDK class is present, then calls loadAd, which
 * builds one UnifiedInterstitialAD and reuses it across reloads. SDK callbacks reach the caller
 * through the dispatcher. The loaded flag turns true on render success and gates show. After each
 * close a new load is posted to the UI thread, so an ad is fetched ahead of the next show.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.concurrent.atomic.AtomicBoolean;

public class GdtInterstitialAd extends AbstractInterstitialAd {
  private UnifiedInterstitialAD interstitialAd;
  private AdPosition position;
  private Activity activity;
  /** Loaded flag. */
  private AtomicBoolean loaded = new AtomicBoolean(false);
  /**
   * Load a interstitial ad.
   *
   * @param activity current activity
   * @param position ad position
   */
  @Override
  public void load(Activity activity, AdPosition position, OnAuInterstitialAdListener listener) {
    // The listener and position go to the dispatcher before the SDK check, so a missing SDK can
    // still be reported to the caller.
    dispatcher.setListener(listener);
    dispatcher.setAdPosition(position);
    // check dependency
    if (ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
      dispatcher.onInterstitialLoadFailed(
          AdErrors.format("Interstitial", AdErrors.missingSdk("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
      return;
    }
    this.position = position;
    this.activity = activity;
    loadAd();
  }

  /**
   * The ready flag is cleared first, so a show between a reload and its render reports not ready.
   * The SDK object is built only on the first call and keeps that call's activity and position id;
   * later calls only reapply video options, request again and report the request.
   */
  protected void loadAd() {
    loaded.set(false);
    if (interstitialAd == null) {
      interstitialAd =
          new UnifiedInterstitialAD(
              activity,
              position.positionId,
              new UnifiedInterstitialADListener() {
                @Override
                public void onADReceive() {}

                // 广告曝光
                @Override
                public void onADExposure() {
                  // Exposure is reported as a show with type "3", the same type the dispatcher
                  // uses for interstitial clicks.
                  AdEventTracker.reportShow(position, "3");
                  LogUtils.log("GdtInterstitial", "onADExposure");
                }

                @Override
                public void onADClicked() {
                  dispatcher.onInterstitialClicked();
                }

                @Override
                public void onADLeftApplication() {}

                @Override
                public void onADOpened() {}

                @Override
                public void onADClosed() {
                  dispatcher.onInterstitialClosed();
                  // make another reload task
                  ThreadUtils.runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          loadAd();
                        }
                      });
                }

                @Override
                public void onVideoCached() {}

                @Override
                public void onRenderSuccess() {
                  LogUtils.log("GdtInterstitial", "onADReceive");
                  dispatcher.onInterstitialLoaded();
                  // Only this callback makes the ad showable.
                  loaded.set(true);
                }

                @Override
                public void onRenderFail() {
                  dispatcher.onInterstitialLoadFailed(
                      AdErrors.format("Interstitial", "Render Fail"));
                  loaded.set(false);
                }

                @Override
                public void onNoAD(AdError adError) {
                  // A null error sends no failure callback but still clears the ready flag.
                  if (adError != null) {
                    dispatcher.onInterstitialLoadFailed(
                        AdErrors.format("Interstitial", adError.getErrorCode(), adError.getErrorMsg()));
                  }
                  loaded.set(false);
                }
              });
    }

    // Video options are reapplied before every request, including reloads after a close.
    configureVideo();
    interstitialAd.loadAD();
    AdEventTracker.reportRequest(position, "");
  }

  private void configureVideo() {
    VideoOption option =
        new VideoOption.Builder()
            .setAutoPlayMuted(false)
            .setAutoPlayPolicy(0)
            .build();
    interstitialAd.setVideoOption(option);
    interstitialAd.setMaxVideoDuration(30);
  }

  /**
   * Show interstitial ad.
   *
   */
  @Override
  public void show() {
    // The SDK check is repeated because show can be called without a successful load.
    if (ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")) {
      dispatcher.onInterstitialLoadFailed(
          AdErrors.format("Interstitial", AdErrors.missingSdk("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
      return;
    }
    // Example: after render success loaded is true, so show checks isValid and either shows the ad
    // or reports a failure with an empty message. Either way loaded is cleared, so a second show
    // before the next render reports "AD not ready now!".
    if (interstitialAd != null && loaded.get()) {
      if (interstitialAd != null && interstitialAd.isValid()) {
        interstitialAd.show();
      } else {
        dispatcher.onInterstitialLoadFailed(
            AdErrors.format("Interstitial", ""));
      }
      loaded.set(false);
    } else {
      dispatcher.onInterstitialLoadFailed(
          AdErrors.format("Interstitial", "AD not ready now!"));
    }
  }

  @Override
  public void destroy() {
    // Releases the SDK ad only if one was created; the field keeps its reference.
    if (interstitialAd != null) {
      interstitialAd.destroy();
    }
  }
}
