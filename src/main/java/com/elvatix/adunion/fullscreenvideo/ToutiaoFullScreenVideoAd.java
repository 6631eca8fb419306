/*
 * Adapts the com.bytedance openadsdk full-screen video ads to the shared interface. load checks
 * that the SDK classes exist, creates a TTAdNative for the activity and requests an ad for the
 * position and orientation. The returned ad is stored and given an interaction listener right
 * away, but loaded is reported only when the SDK signals the video is cached. show plays the
 * stored ad once and drops it. The ad's close event posts a new request to the UI thread with the
 * same position and orientation, so the next show works once that reload finishes.
 */
package com.elvatix.adunion.fullscreenvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.CheckUtils;
import com.elvatix.library.util.ThreadUtils;

public class ToutiaoFullScreenVideoAd extends BaseFullScreenVideoAd {

    /**
     * This is set by the load result and cleared by show, so a non-null value means an ad that has
     * not been played yet.
     */
    private TTFullScreenVideoAd ad;
    /**
     * Created by each load call and reused by the reload after every close.
     */
    private TTAdNative adNative;

    @Override
    public void load(Activity activity, AdPosition position, int orientation, OnAuFullScreenVideoAdListener listener) {
        //设置回调
        callback.setListener(listener);
        callback.setAdPosition(position);
        // Unlike the other failures, a missing SDK is sent straight to the listener, and only if
        // the listener is non-null. adNative stays unset on this path.
        if(ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")){
            if(CheckUtils.isNotNull(listener)){
                listener.onVideoAdFailed(AdErrors.format("Full Screen Video", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }
        if(ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")){
            if(CheckUtils.isNotNull(listener)){
                listener.onVideoAdFailed(AdErrors.format("Full Screen Video", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        loadAd(position, orientation);
    }

    /*************加载广告开始**************/
    /**
     * 请求广告，调用全屏视频广告异步请求接口
     */
    private void loadAd(final AdPosition position, final int orientation) {
        // The requested image size is fixed at 1080 by 1920 whatever the orientation, and the
        // orientation is passed through as given.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(position.positionId) //广告位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onVideoAdFailed(AdErrors.format("Full Screen Video", i, s));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The ad is stored here, but loaded is not reported yet. A show before caching
                // finishes would still find this ad non-null and play it.
                ad = ttFullScreenVideoAd;
                configureVideo(position, orientation);
            }

            @Override
            public void onFullScreenVideoCached() {
                //预留
            }

            // Only this overload reports loaded; the no-argument variant above does nothing.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                callback.onVideoAdLoaded();
            }
        });
    }

    /**
     * 配置广告相关信息
     */
    private void configureVideo(final AdPosition position, final int orientation){
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                callback.onVideoAdShow();
            }

            @Override
            public void onAdVideoBarClick() {
                callback.onAdVideoBarClick();
            }

            @Override
            public void onAdClose() {
                // The close is forwarded immediately. The reload and its tracker report are handed
                // to ThreadUtils.runOnUiThread.
                callback.onVideoAdClosed();
                //预加载下一次的广告
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reuses the position and orientation captured from the original load, so
                        // every reload requests the same slot.
                        loadAd(position, orientation);
                        AdEventTracker.reportRequest(position, "");
                    }
                });
            }

            @Override
            public void onVideoComplete() {
                callback.onVideoAdComplete(false);
            }

            @Override
            public void onSkippedVideo() {
                callback.onVideoAdComplete(true);
            }
        });
    }

    /*************加载广告结束**************/

    @Override
    public void show(Activity activity, AdPosition position) {
        if(ad != null){
            // Played with the RitScenes.GAME_GIFT_BONUS scene and null as the third argument.
            ad.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            ad = null; // shown once; the reload after its close sets the next
        }else{
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", "AD not ready now!"));
        }
    }
}
