/*
 * Adapts the com.qq.e unified interstitial SDK to the full-screen video ad interface. load stores
 * the activity and position, then builds a new UnifiedInterstitialAD with this object as its ad
 * listener. Once an ad is received, this object also becomes its media listener, so SDK events
 * reach the callback proxy as loaded, shown, clicked, complete, failed and closed. Loaded is
 * reported only after the video is cached. Closing the ad builds and loads a fresh one with the
 * same activity and position, so show always works on the most recent ad object.
 */
package com.elvatix.adunion.fullscreenvideo;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;

public class GdtFullScreenVideoAd extends BaseFullScreenVideoAd implements UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    private AdPosition position;
    private Activity activity;

    private UnifiedInterstitialAD ad;

    @Override
    public void load(Activity activity, AdPosition position, int orientation, OnAuFullScreenVideoAdListener listener) {
        //设置回调
        callback.setListener(listener);
        callback.setAdPosition(position);
        // The class is checked before any SDK type is touched. On this path position and activity
        // stay unset and no ad object is created.
        if(ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")){
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", AdErrors.missingSdk("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }
        this.position = position;
        this.activity = activity;
        loadAd();
    }

    protected void loadAd(){
        // Each call replaces the previous ad object. positionId is passed to the SDK as the string
        // it already is.
        ad = new UnifiedInterstitialAD(activity, position.positionId, this);
        configureVideo();
        ad.loadFullScreenAD();
    }

    private void configureVideo(){
        VideoOption minVideoOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                .build();
        ad.setVideoOption(minVideoOption);
        // Caps the video length the SDK may serve at 30. Under the option above, autoplay is
        // unmuted and limited to Wi-Fi.
        ad.setMaxVideoDuration(30);
    }

    @Override
    public void show(Activity activity, AdPosition position) {
        if(ClassUtils.isClassMissing("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")){
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", AdErrors.missingSdk("com.qq.e.ads.interstitial2.UnifiedInterstitialAD")));
            return;
        }
        if(ad == null){
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", "AD not ready now!"));
        }else{
            // An ad that the SDK no longer reports as valid is turned into a failure instead of
            // being shown.
            if(ad.isValid()){
                ad.showFullScreenAD(activity);
            }else{
                callback.onVideoAdFailed(AdErrors.format("Full Screen Video", ""));
            }
        }
    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onRenderFail() {

    }
    //插屏广告相关代码
    @Override
    public void onADReceive() {
        // Media events such as completion and video errors arrive only after this registration. It
        // needs the ad object that exists once a receive happens.
        ad.setMediaListener(this);
    }

    @Override
    public void onVideoCached() {
        // Loaded is signalled on caching, not on receipt, so the listener hears it only after the
        // video has been cached.
        callback.onVideoAdLoaded();
    }

    @Override
    public void onNoAD(AdError adError) {
        if(adError != null){
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", adError.getErrorCode(), adError.getErrorMsg()));
        }else{
            callback.onVideoAdFailed("no ad filling");
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        callback.onVideoAdShow();
    }

    @Override
    public void onADClicked() {
        callback.onAdVideoBarClick();
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        // The proxy hears the close before the replacement request starts.
        callback.onVideoAdClosed();
        //下次再使用重新loadAD
        loadAd();

        // Records the request just started by loadAd for this position with the event tracker.
        AdEventTracker.reportRequest(position, "");
    }

    //视频相关代码
    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long l) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {
        // Completion from this SDK is always reported with the skipped flag false.
        callback.onVideoAdComplete(false);
    }

    @Override
    public void onVideoError(AdError adError) {
        if(adError != null){
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", adError.getErrorCode(), adError.getErrorMsg()));
        }else{
            // A null error still produces a failure message, so the listener gets an answer either
            // way.
            callback.onVideoAdFailed("no ad filling");
        }
    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }
}
