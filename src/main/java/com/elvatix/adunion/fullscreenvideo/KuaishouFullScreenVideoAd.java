/*
 * Adapts the com.kwad SDK's full-screen video ads to the shared interface. load records activity,
 * position and orientation, then starts an asynchronous request through the SDK's load manager.
 * The first ad returned is kept and loaded is reported. An interaction listener is then attached
 * that forwards clicks, start, end, skip, play errors and dismissal to the callback proxy.
 * Dismissal clears the ad and requests the next one, so show succeeds only between a load result
 * and the next close.
 */
package com.elvatix.adunion.fullscreenvideo;

import android.app.Activity;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.ClassUtils;

import java.util.List;

public class KuaishouFullScreenVideoAd extends BaseFullScreenVideoAd {
    private Activity activity;
    private AdPosition position;
    private int orientation;
    private KsFullScreenVideoAd ad;

    @Override
    public void load(Activity activity, AdPosition position, int orientation, OnAuFullScreenVideoAdListener listener) {
        //设置回调
        callback.setListener(listener);
        callback.setAdPosition(position);
        // On a missing SDK the failure goes through the proxy and no fields are stored.
        if(ClassUtils.isClassMissing("com.kwad.sdk.api.KsFullScreenVideoAd")){
            callback.onVideoAdFailed(AdErrors.format("Full Screen Video", AdErrors.missingSdk("com.kwad.sdk.api.KsFullScreenVideoAd")));
            return;
        }
        this.position = position;
        this.activity = activity;
        this.orientation = orientation;
        loadAd();
    }

    /*************加载广告开始**************/
    private void loadAd(){
        // The ad is cleared first so that show reports not ready while this request is pending,
        // instead of reusing the ad just dismissed.
        ad = null;
        // The scene takes a numeric id: a positionId of "123" becomes 123L, and a non-numeric one
        // throws NumberFormatException out of this call.
        KsScene scene = new KsScene.Builder(Long.parseLong(position.positionId))
                .screenOrientation(orientation)
                .build();
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                callback.onVideoAdFailed(AdErrors.format("Full Screen Video", i, s));
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                // Only the first ad of the list is used. A null or empty list is reported as a
                // failure rather than left unanswered.
                if(list != null && list.size() > 0){
                    ad = list.get(0);
                    callback.onVideoAdLoaded();
                    // configureVideo reads the ad field assigned just above, so it must run after
                    // that assignment.
                    configureVideo();
                } else {
                    callback.onVideoAdFailed(AdErrors.format("Full Screen Video", "no ad"));
                }
            }
        });
    }

    /**
     * 配置广告相关信息
     */
    private void configureVideo(){
        // Without an enabled ad no listener is attached, and show will also refuse to play it.
        if(ad != null && ad.isAdEnable()){
            ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    callback.onAdVideoBarClick();
                }

                @Override
                public void onPageDismiss() {
                    // The close is forwarded first. loadAd then clears ad and requests a
                    // replacement with the stored position and orientation.
                    callback.onVideoAdClosed();
                    //预加载下一次的广告
                    loadAd();

                    AdEventTracker.reportRequest(position, "");
                }

                @Override
                public void onVideoPlayError(int i, int i1) {
                    // The second SDK code becomes the message text; for example, codes 1 and 2 are
                    // formatted as code 1 with message "2".
                    callback.onVideoAdFailed(AdErrors.format("Full Screen Video", i, String.valueOf(i1)));
                }

                @Override
                public void onVideoPlayEnd() {
                    callback.onVideoAdComplete(false);
                }

                @Override
                public void onVideoPlayStart() {
                    callback.onVideoAdShow();
                }

                @Override
                public void onSkippedVideo() {
                    // A skip counts as completion with the skipped flag true, while a natural end
                    // above passes false.
                    callback.onVideoAdComplete(true);
                }
            });
        }
    }

    /**
     * 横屏时返回横屏播放的VideoPlayConfig，否则返回null
     */
    private KsVideoPlayConfig playConfig(){
        // Only orientation 2 gets a config. Any other value passes null to showFullScreenVideoAd.
        if(orientation == 2){
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(true)
                    .build();
            return config;
        }
        return null;
    }
    /*************加载广告结束**************/

    @Override
    public void show(Activity activity, AdPosition position) {
        // Shows the ad from the last successful load while the SDK still reports it enabled.
        // Otherwise a plain, unformatted not-ready message is sent as the failure.
        if(ad != null && ad.isAdEnable()){
            ad.showFullScreenVideoAd(activity, playConfig());
        }else{
            callback.onVideoAdFailed("AD not ready now!");
        }
    }
}
