/*
 * Wraps Pangle full-screen video ads as interstitials. load stores the activity and position,
 * checks two SDK classes, creates an ad loader for the activity and calls loadAd, which reports a
 * request and asks for a full-screen video. The ad is stored and bound to an interaction listener
 * as soon as it arrives, but readiness is dispatched only once its video is cached. show plays the
 * stored ad once and drops it. Closing the ad dispatches the close and starts the next load.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.CheckUtils;

public class PangleInterstitialAd extends AbstractInterstitialAd {
  private Activity activity;
  private AdPosition position;
  // pangle full screen ad.
  private TTFullScreenVideoAd fullScreenAd;
  // ad loader
  private TTAdNative adNative = null;

  /**
   * Load a interstitial ad.
   *
   * @param activity current activity
   * @param position ad position
   */
  @Override
  public void load(Activity activity, AdPosition position, OnAuInterstitialAdListener listener) {
    // These are stored before the dependency checks, so they are set even when load returns early.
    this.position = position;
    this.activity = activity;

    dispatcher.setListener(listener);
    dispatcher.setAdPosition(position);

    // check dependency
    if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
      // Missing-SDK failures go straight to the caller's listener on the calling thread instead of
      // through the dispatcher. They are dropped when no listener was given.
      if (CheckUtils.isNotNull(listener)) {
        listener.onInterstitialLoadFailed(
            AdErrors.format("Interstitial", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdManager")));
      }
      return;
    }
    if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
      if (CheckUtils.isNotNull(listener)) {
        listener.onInterstitialLoadFailed(
            AdErrors.format("Interstitial", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdNative")));
      }
      return;
    }
    // create ad loader
    adNative = TTAdSdk.getAdManager().createAdNative(activity);
    loadAd(position);
  }

  private void loadAd(final AdPosition position) {
    // Every load, including the one after each close, reports its request here first.
    AdEventTracker.reportRequest(position, "");
    AdSlot adSlot =
        new AdSlot.Builder()
            .setCodeId(position.positionId)
            .setExpressViewAcceptedSize(500, 500)
            .setSupportDeepLink(true)
            .build();

    adNative.loadFullScreenVideoAd(
        adSlot,
        new TTAdNative.FullScreenVideoAdListener() {

          @Override
          public void onError(int i, String s) {
            dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", i, s));
          }

          /** not use this callback */
          @Override
          public void onFullScreenVideoCached() {}

          @Override
          public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
            // The ad is stored on arrival, so show can play it before the cache callback has
            // announced readiness.
            fullScreenAd = ttFullScreenVideoAd;
            bindInteractionListener(ttFullScreenVideoAd);
          }

          @Override
          public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            // Readiness comes from the cached callback that carries the ad; the no-argument
            // variant does nothing.
            dispatcher.onInterstitialLoaded();
          }
        });
  }

  /**
   * set full screen ad interaction listener
   *
   * @param ttFullScreenVideoAd target ad
   */
  private void bindInteractionListener(TTFullScreenVideoAd ttFullScreenVideoAd) {
    // Uses the field rather than the parameter; both hold the same ad when called from
    // onFullScreenVideoAdLoad.
    fullScreenAd.setFullScreenVideoAdInteractionListener(
        new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

          @Override
          public void onAdShow() {
            AdEventTracker.reportShow(position, "3");
          }

          @Override
          public void onAdVideoBarClick() {
            dispatcher.onInterstitialClicked();
          }

          @Override
          public void onAdClose() {
            // The next load starts directly inside this callback rather than being posted to the
            // UI thread.
            dispatcher.onInterstitialClosed();
            // make a request (loadAd reports it)
            loadAd(position);
          }

          @Override
          public void onVideoComplete() {}

          @Override
          public void onSkippedVideo() {}
        });
  }

  /** Show interstitial ad. */
  @Override
  public void show() {
    // Example: after a load, the ad is shown in the stored activity with the game-gift-bonus scene
    // and then the field is nulled, so a second show before the next load reports "AD not ready
    // now!".
    if (null != fullScreenAd && null != activity) {
      fullScreenAd.showFullScreenVideoAd(
          activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
      fullScreenAd = null;
    } else {
      dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", "AD not ready now!"));
    }
  }

  /** Clear hold references. */
  @Override
  public void destroy() {
    // super clears the dispatcher's listener so later events are not delivered; the ad reference
    // is then dropped.
    super.destroy();
    if (fullScreenAd != null) {
      fullScreenAd = null;
    }
  }
}
