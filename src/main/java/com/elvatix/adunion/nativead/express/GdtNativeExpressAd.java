/*
 * Adapter for the com.qq.e native express SDK. load reports an error and stops if the SDK class is
 * missing; otherwise it applies the requested size, creates a NativeExpressAD with this object as
 * its listener, and requests one ad. onADLoaded keeps and renders only the first view, and only
 * onRenderSuccess tells the caller the ad has loaded. Load errors, an empty result and render
 * failures all go to onNativeAdError. Exposure and click callbacks also report to AdEventTracker,
 * and destroy clears the listener so that later SDK callbacks are ignored.
 */
package com.elvatix.adunion.nativead.express;

import android.app.Activity;

import com.elvatix.adunion.ads.nativead.api.NativeAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtNativeExpressAd
        implements NativeExpressAD.NativeExpressADListener,
        NativeExpressMediaListener, NativeAd {
    private AuNativeAdListener listener;
    private NativeExpressAD expressAd;
    private NativeExpressADView expressView;
    private AdPosition position;
    /**
     * Default size passed to ADSize unless applySize overrides it.
     */
    private int adWidth = 340;
    private int adHeight = -2;

    @Override
    public void load(Activity activity, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener) {
        this.listener = listener;
        this.position = position;
        // When the SDK class is absent, the caller gets a formatted missing-SDK error and no SDK
        // object is created.
        if(ClassUtils.isClassMissing("com.qq.e.ads.nativ.NativeExpressAD")){
            if(listener !=null){
                listener.onNativeAdError(AdErrors.format("Native",AdErrors.missingSdk("com.qq.e.ads.nativ.NativeExpressAD")));
            }
            return;
        }
        applySize(adSize);
        expressAd = new NativeExpressAD(activity, new ADSize(adWidth, adHeight), position.positionId, this);
        loadAd();
    }

    /**
     * A width of -1 or a height of -2 leaves the current value; for example, a size of (-1, 200)
     * gives ADSize(340, 200). A null size keeps both defaults.
     */
    private void applySize(NativeAdSize adSize) {
        if (adSize == null) return;
        if (adSize.getWidth() != -1) {
            adWidth = adSize.getWidth();
        }
        if (adSize.getHeight() != -2) {
            adHeight = adSize.getHeight();
        }
    }

    public void loadAd() {
        if (expressAd != null) {
            setVideoOptions();
            // Requests a single ad; destroyView then destroys any view kept from an earlier result
            // on this instance.
            expressAd.loadAD(1);
            destroyView();
        }
    }

    private void setVideoOptions() {
        // Video ads start playing automatically only on Wi-Fi, with the sound muted.
        VideoOption videoOption = new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                    .setAutoPlayMuted(true)
                    .build(); // build an video options
        expressAd.setVideoOption(videoOption);
    }

    //广告加载失败
    @Override
    public void onNoAD(AdError error) {
        // After destroy the listener is null, so a late error is dropped.
        if (listener == null) return;
        if (error != null)
            listener.onNativeAdError(AdErrors.format("Native",error.getErrorCode(), error.getErrorMsg()));
        else
            listener.onNativeAdError(AdErrors.format("Native",""));
    }

    //释放资源
    @Override
    public void destroy() {
        destroyView();
        listener = null;
    }

    private void destroyView() {
        if (expressView != null)
            expressView.destroy();
    }

    //广告加载成功后执行
    private void renderFirstView(List<NativeExpressADView> adList) {
        // adList must not be null; an empty list is reported as "no ad".
        int adNum = adList.size();
        if (adNum > 0) {
            // The view from an earlier load is destroyed before the new one replaces it.
            if (expressView != null) {
                expressView.destroy();
            }

            expressView = adList.get(0);
            // 视频类广告需要监听视频事件
            if (expressView.getBoundData().getAdPatternType() == 2) {
                // Only for the pattern type checked here is this object registered for video
                // events.
                expressView.setMediaListener(this);
            }
            // The outcome arrives later in onRenderSuccess or onRenderFail; the caller is not told
            // the ad has loaded until rendering succeeds.
            expressView.render();
        } else if (listener != null) {
            listener.onNativeAdError(AdErrors.format("Native", "no ad"));
        }

    }

    //广告加载成功的回调, adList广告列表
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        renderFirstView(adList);
    }

    //广告渲染失败的函数回调
    @Override
    public void onRenderFail(NativeExpressADView adView) {
        if (listener != null)
            listener.onNativeAdError(AdErrors.format("Native","native ad render fail"));
    }

    //广告渲染成功的函数回调
    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        if (adView != null) {
            if (listener != null) {
                // The SDK's own view is handed to the caller for it to place in its layout.
                listener.onNativeAdLoaded(adView);
            }
        }
    }

    //广告曝光的回调
    @Override
    public void onADExposure(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdExposure();
            // Shows and clicks are reported only while a listener is attached, so nothing is
            // reported after destroy.
            AdEventTracker.reportShow(position, "4");
        }
    }

    //广告点击的回调
    @Override
    public void onADClicked(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdClicked();
            AdEventTracker.reportClick(position, "4");
        }
    }

    //广告被关闭的回调
    @Override
    public void onADClosed(NativeExpressADView adView) {
        if (listener != null) {
            listener.onNativeAdClosed();
            // The closed view is destroyed here, but only while a listener is still attached.
            adView.destroy();
        }
    }

    //广告离开应用的回调
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {

    }

    //广告打开浮层的回调
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {

    }

    //点击广告后回到原页面后的回调
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {

    }

    @Override
    public void onVideoInit(NativeExpressADView adView) {

    }

    @Override
    public void onVideoLoading(NativeExpressADView adView) {

    }

    @Override
    public void onVideoCached(NativeExpressADView adView) {

    }

    @Override
    public void onVideoReady(NativeExpressADView adView, long l) {

    }

    @Override
    public void onVideoStart(NativeExpressADView adView) {

    }

    @Override
    public void onVideoPause(NativeExpressADView adView) {

    }

    @Override
    public void onVideoComplete(NativeExpressADView adView) {

    }

    @Override
    public void onVideoError(NativeExpressADView adView, AdError error) {

    }

    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {

    }

    @Override
    public void onVideoPageClose(NativeExpressADView adView) {

    }
}
