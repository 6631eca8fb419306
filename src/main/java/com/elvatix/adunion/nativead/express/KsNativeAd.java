/*
 * Adapter for the com.kwad feed ad SDK. load reports an error and stops if the SDK class is
 * missing; otherwise it builds a KsScene from the numeric position id and the optional size and
 * requests feed ads through the SDK load manager. On success, the first KsFeedAd gets a muted play
 * config and an interaction listener, and the view built for the stored Activity is passed to
 * onNativeAdLoaded. Clicks and shows also report to AdEventTracker, and a dislike is forwarded as
 * a close.
 */
package com.elvatix.adunion.nativead.express;

import android.app.Activity;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.elvatix.adunion.ads.nativead.api.NativeAd;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.library.util.ClassUtils;

import java.util.List;

public class KsNativeAd implements NativeAd {
    private static final String TAG= KsNativeAd.class.getSimpleName();
    private Activity activity;
    private KsFeedAd feedAd;
    private AuNativeAdListener listener;
    private AdPosition position;

    /**
     * 加载信息流广告
     * @param activity  承载广告的Activity
     * @param position  广告的平台信息
     * @param nativeAdSize  广告大小
     * @param listener  广告的监听
     */
    @Override
    public void load(Activity activity, AdPosition position, NativeAdSize nativeAdSize, final AuNativeAdListener listener) {
        // Activity and position are stored first, because bindFeedView and buildScene read them
        // later.
        this.listener = listener;
        this.position = position;
        this.activity = activity;
        // When the SDK class is absent, the caller gets a formatted missing-SDK error and no
        // request is made.
        if(ClassUtils.isClassMissing("com.kwad.sdk.api.KsFeedAd")){
            if(listener !=null){
                listener.onNativeAdError(AdErrors.format("Native",AdErrors.missingSdk("com.kwad.sdk.api.KsFeedAd")));
            }
            return;
        }
        // buildScene parses positionId with Long.parseLong, so a non-numeric id throws
        // NumberFormatException from load itself, before any callback runs.
        KsAdSDK.getLoadManager().loadConfigFeedAd(buildScene(nativeAdSize), new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                //广告加载失败
                if(listener!=null){
                    listener.onNativeAdError(AdErrors.format("Native",code, msg));
                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                //广告加载成功,绑定数据
                if (adList.size() > 0) {
                    // Three ads are requested, but only the first in the list is used; adList must
                    // not be null.
                    feedAd = adList.get(0);
                    KsAdVideoPlayConfig playConfig = new KsAdVideoPlayConfig.Builder()
                            .videoSoundEnable(false) // 设置视频是否有声，false 即静音
                            .dataFlowAutoStart(false) // 设置数据流量下视频是否自动播放
                            .build();
                    feedAd.setVideoPlayConfig(playConfig);
                    // bindFeedView relies on feedAd having been set just above.
                    bindFeedView();
                } else if (listener != null) {
                    listener.onNativeAdError(AdErrors.format("Native", "no ad"));
                }
            }
        });
    }

    /**
     * 绑定广告数据
     */
    private void bindFeedView(){
        // The interaction listener is attached before the view is created and handed to the
        // caller.
        feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                                        if(listener!=null){
                                            listener.onNativeAdClicked();
                                            AdEventTracker.reportClick(position,"4");
                                        }
                                    }

            @Override
            public void onAdShow() {
                                        if(listener!=null){
                                            listener.onNativeAdExposure();
                                            AdEventTracker.reportShow(position, "4");
                                        }
                                    }

            // A dislike is forwarded as a close, and no tracker event is sent for it.
            @Override
            public void onDislikeClicked() {
                //广告被关闭
                if(listener!=null){
                    listener.onNativeAdClosed();
                }
            }
        });

        // The view is built for the Activity stored in load.
        View view = feedAd.getFeedView(activity);

        //广告加载成功
        if (listener!=null){
            listener.onNativeAdLoaded(view);
        }
    }

    /**
     * 通过传入的尺寸来获得一个广告的请求数据
     * @param adSize    广告大小
     * @return  返回一个广告请求
     */
    private KsScene buildScene(NativeAdSize adSize) {
        // A null size gives a scene with only the position id and an ad count of 3; otherwise a
        // width of -1 or a height of -2 is left unset. For example, a size of (-1, 250) sets only
        // height 250.
        if (adSize == null) {
           return new KsScene.Builder(Long.parseLong(position.positionId)).adNum(3).build();
        }
        KsScene.Builder builder = new KsScene.Builder(Long.parseLong(position.positionId));

            if (adSize.getWidth() != -1) {
                builder.width(adSize.getWidth());
            }
        if (adSize.getHeight() != -2) {
            builder.height(adSize.getHeight());
        }

        //广告计数
        return builder.adNum(3).build();
    }

    @Override
    public void destroy() {

    }
}
