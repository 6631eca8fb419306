/*
 * Loads one template-rendered native ad through the TTAdSdk library and reports its lifecycle to
 * an AuNativeAdListener. load checks that the SDK classes exist and creates a TTAdNative. loadAd
 * then requests a single ad, and the first ad returned is bound to interaction, dislike and (for
 * interaction type 4) download listeners before it is rendered. The caller receives the ad view
 * only from onNativeAdLoaded, after rendering succeeds; failures at the SDK check, load or render
 * stage all go to onNativeAdError. destroy releases the SDK ad and clears the listener, so
 * callbacks that arrive later are dropped.
 */
package com.elvatix.adunion.nativead.express;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elvatix.adunion.ads.nativead.api.NativeAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.CheckUtils;

import java.util.List;

/**
 * 头条模板渲染原生广告
 */
public class NativeExpressAd implements NativeAd {

    private Activity activity;
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private AuNativeAdListener listener;
    private AdPosition position;
    private long loadStartTime = 0;

    public NativeExpressAd() {
    }

    @Override
    public void load(Activity context, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener) {
        this.activity = context;
        this.listener = listener;
        this.position = position;
        // Both SDK classes are checked by name before TTAdSdk is used; if either check fails, the
        // listener gets a missing-SDK error and load returns early.
        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdManager")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onNativeAdError(AdErrors.format("Native", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdManager")));
            }
            return;
        }

        if (ClassUtils.isClassMissing("com.bytedance.sdk.openadsdk.TTAdNative")) {
            if (CheckUtils.isNotNull(listener)) {
                listener.onNativeAdError(AdErrors.format("Native", AdErrors.missingSdk("com.bytedance.sdk.openadsdk.TTAdNative")));
            }
            return;
        }

        // adNative has to be assigned before loadAd runs, because loadAd issues its request
        // through it.
        adNative = TTAdSdk.getAdManager().createAdNative(context);
        loadAd(position, adSize);
    }

    private void loadAd(AdPosition position, NativeAdSize mAdSize) {
        // Width falls back to 350 when no size is given or the width is not positive, and height
        // falls back to 0; a negative height is clamped, so a size of 0 x -10 becomes 350 x 0.
        float width = 350;
        float height = 0;
        if (mAdSize != null) {
            if (mAdSize.getWidth() > 0) {
                width = mAdSize.getWidth();
            }
            height = (float) Math.max(mAdSize.getHeight(), 0);
        }
        // Asks for exactly one ad, using the position's positionId as the code id.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(position.positionId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        adNative.loadNativeExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onNativeAdError(AdErrors.format("Native", code, message));
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is reported as an error, the same as onError.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onNativeAdError(AdErrors.format("Native", "no ad"));
                    }
                    return;
                }

                // Only the first ad is used. It is stored before bindAd because bindDislike reads
                // the expressAd field. Listeners are attached before render() so that render
                // callbacks are not missed, and loadStartTime is taken just before rendering for
                // the timing logs.
                expressAd = ads.get(0);
                bindAd(expressAd);
                loadStartTime = System.currentTimeMillis();
                expressAd.render();
            }
        });
    }

    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Click and show tracking run only while a listener is set, so no events are
                // reported after destroy.
                if (listener != null) {
                    listener.onNativeAdClicked();
                    AdEventTracker.reportClick(position, "4");
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (listener != null) {
                    listener.onNativeAdExposure();
                    AdEventTracker.reportShow(position, "4");
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the milliseconds from the render call to the failure; onRenderSuccess logs
                // the same figure for success.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - loadStartTime));
                if (listener != null) {
                    listener.onNativeAdError(AdErrors.format("Native", code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - loadStartTime));
                if (listener != null) {
                    // The rendered view is handed over here, so render success, not
                    // onNativeExpressAdLoad, is the load-success signal the caller sees.
                    listener.onNativeAdLoaded(view);
                }
            }
        });
        //dislike设置
        bindDislike();
        // The download listener is attached only when the interaction type is 4, and all of its
        // callbacks are empty.
        if (ad.getInteractionType() != 4) {
            return;
        }

        //可选，下载监听设置
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }
        });
    }

    /**
     * 设置广告的不喜欢回调，选择后通知广告关闭
     */
    private void bindDislike() {
        // Uses the activity stored by load, so this must run after load.
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike selection is reported as a close; onShow and onCancel do nothing.
                if (listener != null) {
                    listener.onNativeAdClosed();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void destroy() {
        // expressAd is still null if destroy runs before an ad arrives. Clearing the listener
        // makes later SDK callbacks no-ops.
        if (expressAd != null) {
            expressAd.destroy();
        }
        listener = null;
    }
}
