/*
 * Wraps an AuNativeAdListener so that each callback is logged on the calling thread and then
 * forwarded on the UI thread. Each posted runnable reads the wrapped listener when it runs, not
 * when it is posted, so setListener(null) also discards callbacks that are already queued.
 */
package com.elvatix.adunion.nativead.express;

import android.view.View;

import com.elvatix.adunion.ads.base.BaseAdListener;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

public class MainThreadNativeAdListener extends BaseAdListener implements AuNativeAdListener {
  /**
   * Read on the UI thread inside each runnable; while it is null, forwarded callbacks are silently
   * discarded.
   */
  private AuNativeAdListener listener;

  public void setListener(AuNativeAdListener listener) {
    this.listener = listener;
  }

    @Override public void onNativeAdLoaded(final View view) {
    // Logging happens right away on the calling thread, even when no listener is attached.
    LogUtils.d("au4399-native", "native ad loaded");
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (listener != null) {
                    listener.onNativeAdLoaded(view);
        }
      }
    });
  }

    @Override public void onNativeAdError(final String msg) {
      LogUtils.d("au4399-native", msg);
      ThreadUtils.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (listener != null) {
                    listener.onNativeAdError(msg);
        }
      }
    });
  }

    @Override public void onNativeAdExposure() {
      LogUtils.d("au4399-native", "native ad exposure");
      ThreadUtils.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (listener != null) {
                    listener.onNativeAdExposure();
        }
      }
    });
  }

   @Override public void onNativeAdClicked() {
     LogUtils.d("au4399-native", "native ad click");
     ThreadUtils.runOnUiThread(new Runnable() {
      @Override public void run() {
        if (listener != null) {
                    listener.onNativeAdClicked();
        }
      }
    });
  }

    @Override public void onNativeAdClosed() {
      LogUtils.d("au4399-native", "native ad close");
      ThreadUtils.runOnUiThread(new Runnable() {
          @Override
          public void run() {
              if (listener != null) {
                  listener.onNativeAdClosed();
              }
          }
      });
  }
}
