/*
 * Loads the native ad for one position: selectPosition picks a platform position, NativeAdFactory
 * builds the matching adapter, and the adapter's callbacks reach the caller through a
 * MainThreadNativeAdListener. Each platform error raises failCount; below maxFailCount the loader
 * calls retry, and once the limit is reached the last message goes to the caller and the count
 * resets. A success also resets the count to zero. The Activity is held only weakly between loadAd
 * and the platform request.
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.elvatix.adunion.ads.base.AdLoaderBase;
import com.elvatix.adunion.ads.nativead.api.NativeAd;
import com.elvatix.adunion.nativead.express.MainThreadNativeAdListener;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.AdLogUtils;

import java.lang.ref.WeakReference;

public class NativeAdPositionLoader extends AdLoaderBase {

  private static final String TAG = NativeAdPositionLoader.class.getSimpleName();
  private NativeAd platformAd;
  private NativeAdSize adSize;
  private MainThreadNativeAdListener listenerProxy;
  /**
   * Held weakly so that the loader, which the manager keeps in its map, does not keep the Activity
   * alive; if the Activity has been collected, the request ends with a parameter error.
   */
  private WeakReference<Activity> activityRef;

  public NativeAdPositionLoader(AdPositionMeta positionMeta) {
    super(positionMeta);
  }

  /**
   * 加载广告
   * @param activity  加载广告的当前activity
   * @param adSize    广告大小
   * @param listener  广告状态监听
   */
  public void loadAd(final Activity activity, NativeAdSize adSize, AuNativeAdListener listener) {
    this.adSize = adSize;
    this.activityRef = new WeakReference<>(activity);
    // Each call gets a fresh proxy carrying the new listener; release later sets that listener to
    // null, so callbacks that arrive afterwards reach no caller.
    this.listenerProxy = new MainThreadNativeAdListener();
    listenerProxy.setListener(listener);
    if (meta == null) {
        listenerProxy.onNativeAdError("Can not load ad,please check the posId is correct");
      return;
    }

    // When selectPosition returns true, currentPosition holds the position to load; when it
    // returns false, the caller gets a platform-not-found error instead.
    boolean hasAvaliablePosition = selectPosition();
    if (hasAvaliablePosition) {
            loadAd(currentPosition);
    }else {
            listenerProxy.onNativeAdError("Not found the target ad platform");
    }
  }

  @Override protected void loadAd(final AdPosition position) {
    listenerProxy.setAdPosition(position);
    // A null adapter means the platform name had no registered class or reflection failed; either
    // case is reported as platform not found, and no request is reported to the tracker.
    platformAd = NativeAdFactory.getInstance().createAd(position);
      Log.i(TAG, "load ad className =" + position + ", api =" + platformAd);
      if (platformAd == null) {
            listenerProxy.onNativeAdError(AdErrors.platformNotFound(position.platformName));
      return;
    }

    //开始Loading后,开始上报
    AdEventTracker.reportRequest(position,"");

    if (activityRef != null && activityRef.get()!=null) {
            Activity act = activityRef.get();
            platformAd.load(act, position, adSize, new AuNativeAdListener() {
          @Override public void onNativeAdLoaded(View view) {
              // A successful load resets failCount, so the next failure starts a new sequence of
              // retries.
              listenerProxy.onNativeAdLoaded(view);
              //广告加载完成
              failCount = 0;
              AdLogUtils.logLoaded(TAG,position);
          }

          @Override public void onNativeAdError(String msg) {
            // Example: if maxFailCount were 3, the first two errors would each call retry, and the
            // third would pass msg to the caller and set failCount back to 0.
            failCount++;
              AdLogUtils.logFailed(TAG,failCount,currentPosition,position,msg);

            if (failCount>=maxFailCount){
                listenerProxy.onNativeAdError(msg);
                failCount = 0;
            }else {
                retry();
            }
          }

          @Override public void onNativeAdExposure() {
              listenerProxy.onNativeAdExposure();
          }

          @Override public void onNativeAdClicked() {
              listenerProxy.onNativeAdClicked();
          }

          @Override public void onNativeAdClosed() {
              listenerProxy.onNativeAdClosed();
          }
        });
    }else {
            // Reached when no Activity was given or the weak reference has already been cleared.
            listenerProxy.onNativeAdError("The parameter cannot be null");
    }
  }

  /**
   * The listener is detached before the adapter is destroyed, so any callback the adapter sends
   * afterwards goes nowhere.
   */
  @Override protected void release() {
    listenerProxy.setListener(null);
    if (platformAd!=null) {
            platformAd.destroy();
    }
  }
}
