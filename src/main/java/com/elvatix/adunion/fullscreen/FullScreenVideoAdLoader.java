/*
 * Drives one full-screen video position. loadVideo keeps a weak activity reference, wraps the
 * caller's listener in a FullScreenVideoCallbackProxy, picks a platform through selectPosition and
 * calls loadAd. loadAd creates the platform ad through FullScreenVideoAdFactory, reports the
 * request and loads it with an inner listener that forwards events to the proxy while tracking
 * loaded state. A failed load retries through AdLoaderBase and reaches the caller only on the last
 * allowed attempt. showVideo and release use the proxy and ad set by loading, so loadVideo must
 * run first.
 */
package com.elvatix.adunion.fullscreen;

import android.app.Activity;

import com.elvatix.adunion.ads.base.AdLoaderBase;
import com.elvatix.adunion.ads.fullscreen.api.FullScreenVideoAd;
import com.elvatix.adunion.fullscreenvideo.FullScreenVideoCallbackProxy;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.AdLogUtils;

import java.lang.ref.WeakReference;

/**
 * @desc:  全屏视频广告装载机，具体加载广告的载体
 */
public class FullScreenVideoAdLoader extends AdLoaderBase {
    private static final String TAG = FullScreenVideoAdLoader.class.getSimpleName();

    protected FullScreenVideoAd videoAd;
    /**
     * Kept so every retry requests the same number of ads as the first attempt.
     */
    protected int adCount;
    private AdPosition position;
    private WeakReference<Activity> activityRef;
    private FullScreenVideoCallbackProxy callbackProxy;

    public FullScreenVideoAdLoader(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    public void loadVideo(Activity activity, int adCount, OnAuFullScreenVideoAdListener listener) {
        // 操作activity 都是弱引用
        this.activityRef = new WeakReference(activity);
        // 创建回调代理,并回调监听
        this.callbackProxy = new FullScreenVideoCallbackProxy();
        // 设置回调回去的监听
        this.callbackProxy.setListener(listener);
        this.adCount = adCount;
        // meta comes from the constructor; when it is null, the load fails before any platform is
        // chosen.
        if (meta == null) {
            callbackProxy.onVideoAdFailed("Can not load ad,please check the posId is correct");
            return;
        }
        // 设置可用平台
        if (selectPosition()) {
            loadAd(currentPosition);
        }else{
            callbackProxy.onVideoAdFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(AdPosition position) {
        // Both the proxy and the field are updated on every attempt, so after a retry they refer
        // to the position being tried now.
        callbackProxy.setAdPosition(position);
        this.position = position;
        videoAd = FullScreenVideoAdFactory.getInstance().createAd(position);
        if (videoAd == null) {
            this.callbackProxy.onVideoAdFailed(AdErrors.platformNotFound(position.platformName));
            return;
        }
        // If the activity has been collected since loadVideo, the load fails and no request is
        // reported.
        if (this.activityRef != null && this.activityRef.get() != null) {
            AdEventTracker.reportRequest(position, "");
            final Activity activity = this.activityRef.get();
            videoAd.load(activity, position, this.adCount, new OnAuFullScreenVideoAdListener() {
                // 对第三方广告的监听(不是对应回调监听，第一层代理)
                @Override
                public void onVideoAdLoaded() {
                    callbackProxy.onVideoAdLoaded();
                    // Loaded state is set only after the caller has been told of the load.
                    markLoaded();
                    AdLogUtils.logLoaded(TAG, position);
                }

                @Override
                public void onVideoAdShow() {
                    callbackProxy.onVideoAdShow();
                }

                @Override
                public void onVideoAdFailed(String reason) {
                    markUnloaded();
                    AdLogUtils.logFailed(TAG, retryIndex, currentPosition, position, reason);
                    // 小于最大重试次数
                    if (retryIndex < maxFailCount - 1) {
                        retry();
                    } else {
                        // 否则 ,表示广告加载失败
                        callbackProxy.onVideoAdFailed(reason);
                        retryIndex = 0;
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    callbackProxy.onAdVideoBarClick();
                }

                @Override
                public void onVideoAdClosed() {
                    // Closing clears the loaded state, so an ad that has played is no longer
                    // counted as loaded.
                    markUnloaded();
                    callbackProxy.onVideoAdClosed();
                }

                @Override
                public void onVideoAdComplete(boolean skip) {
                    callbackProxy.onVideoAdComplete(skip);
                }
            });
        } else {
            this.callbackProxy.onVideoAdFailed("The parameter cannot be null");
        }
    }

    /**
     * Checks only that loadAd created an ad object, not that its load succeeded.
     */
    public void showVideo(Activity activity) {
        if (videoAd != null) {
            videoAd.show(activity, position);
        } else {
            this.callbackProxy.onVideoAdFailed("AD not ready now!");
        }
    }

    @Override
    protected void release() {
        // The caller's listener is detached first, so events from the destroyed ad do not reach
        // it.
        callbackProxy.setListener(null);
        if(videoAd!=null){
            videoAd.destroy();
        }
    }

}
