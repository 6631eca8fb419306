/*
 * Wraps the Mintegral interstitial video handler. Each load recreates the handler for the
 * position's placement and unit ids, attaches a listener that forwards events through the
 * dispatcher, and starts loading with a request report. The closed flag is reset by load and gates
 * the load-success and load-failure callbacks. After a close, the same handler reloads on the UI
 * thread and then the flag is set, so later load results are not forwarded until load is called
 * again.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ThreadUtils;

public class MintegralInterstitialAd extends AbstractInterstitialAd {
  private MBInterstitialVideoHandler handler;

  @Override
  public void load(Activity activity, final AdPosition position, OnAuInterstitialAdListener listener) {
    dispatcher.setListener(listener);
    dispatcher.setAdPosition(position);

    if (ClassUtils.isClassMissing("com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler")) {
      dispatcher.onInterstitialLoadFailed(
          AdErrors.format("Interstitial", AdErrors.missingSdk("com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler")));
      return;
    }

    // Resetting the gate lets this load's results reach the listener.
    closed.set(false);

    // Each load replaces the handler field with a new handler.
    handler = new MBInterstitialVideoHandler(activity, position.placementId, position.positionId);
    handler.setInterstitialVideoListener(new InterstitialVideoListener() {
      @Override
      public void onLoadSuccess(MBridgeIds mBridgeIds) {

      }

      @Override
      public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
        // Load results that arrive after a close are dropped; see onAdClose.
        if (closed.get()) {
          return;
        }
        dispatcher.onInterstitialLoaded();
      }

      @Override
      public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
        if (closed.get()) {
          return;
        }
        dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", s));
      }

      @Override
      public void onAdShow(MBridgeIds mBridgeIds) {
        // Shows are reported regardless of the closed flag; only load results are gated.
        AdEventTracker.reportShow(position, "3");
      }

      @Override
      public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
        dispatcher.onInterstitialClosed();
        ThreadUtils.runOnUiThread(
            new Runnable() {
              @Override
              public void run() {
                // The reload reuses this handler and counts as a new request. closed is set
                // afterwards, so its outcome is not sent to the listener.
                handler.load();
                AdEventTracker.reportRequest(position, "");
                closed.set(true);
              }
            });
      }

      @Override
      public void onShowFail(MBridgeIds mBridgeIds, String s) {
        // A show failure is delivered through the load-failed callback.
        dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", s));
      }

      @Override
      public void onVideoAdClicked(MBridgeIds mBridgeIds) {
        dispatcher.onInterstitialClicked();
      }

      @Override
      public void onVideoComplete(MBridgeIds mBridgeIds) {

      }

      @Override
      public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

      }

      @Override
      public void onEndcardShow(MBridgeIds mBridgeIds) {

      }
    });
    handler.load();
    AdEventTracker.reportRequest(position, "");
  }

  @Override
  public void show() {
    if (ClassUtils.isClassMissing("com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler")) {
      dispatcher.onInterstitialLoadFailed(
          AdErrors.format("Interstitial", AdErrors.missingSdk("com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler")));
      return;
    }

    // A handler exists after any load that passed the SDK check, even if its video has not
    // finished loading. handler.show runs on the UI thread.
    if (null != handler) {
      ThreadUtils.runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              handler.show();
            }
          });
    } else {
      dispatcher.onInterstitialLoadFailed(AdErrors.format("Interstitial", "AD not ready now!"));
    }
  }

  @Override
  public void destroy() {
  }
}
