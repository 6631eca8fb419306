/*
 * Forwards interstitial events to one replaceable listener. Each callback logs the event and then
 * posts the listener call to the UI thread. The listener field is read inside the posted runnable,
 * so a listener replaced or cleared before it runs gets the event in the new state, or not at all.
 * Clicks are also sent to the tracker when BaseAdListener's enableReport is set.
 */
package com.elvatix.adunion.interstitial;

import com.elvatix.adunion.ads.base.BaseAdListener;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

public class InterstitialEventDispatcher extends BaseAdListener
    implements OnAuInterstitialAdListener {
  private OnAuInterstitialAdListener listener;

  public InterstitialEventDispatcher() {}

  /**
   * Passes the click-reporting choice to BaseAdListener; AbstractInterstitialAd passes true.
   */
  public InterstitialEventDispatcher(boolean reportClick) {
    super(reportClick);
  }

  // set listener
  public void setListener(OnAuInterstitialAdListener listener) {
    this.listener = listener;
  }

  @Override
  public void onInterstitialClicked() {
    LogUtils.log("au4399-interstitial", "Interstitial ad clicked");
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // The click is reported only when a listener is present, so clicks made while no
            // listener is set are not counted.
            if (null != listener) {
              listener.onInterstitialClicked();
              if (enableReport) AdEventTracker.reportClick(adPosition, "3");
            }
          }
        });
  }

  @Override
  public void onInterstitialClosed() {
    LogUtils.log("au4399-interstitial", "Interstitial ad closed");
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (null != listener) {
              listener.onInterstitialClosed();
            }
          }
        });
  }

  @Override
  public void onInterstitialLoadFailed(final String message) {
    // The failure message is logged as is and passed on unchanged.
    LogUtils.log("au4399-interstitial", message);
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (null != listener) {
              listener.onInterstitialLoadFailed(message);
            }
          }
        });
  }

  @Override
  public void onInterstitialLoaded() {
    LogUtils.log("au4399-interstitial", "Interstitial ad loaded");
    ThreadUtils.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (null != listener) {
              listener.onInterstitialLoaded();
            }
          }
        });
  }
}
