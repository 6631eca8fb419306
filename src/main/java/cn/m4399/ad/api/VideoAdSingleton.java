package cn.m4399.ad.api;

import android.app.Activity;

import cn.m4399.ad.ad4399.video.VideoPlayer;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.video.AbsVideoAd;

/**
 * Holds the rewarded video of one unit: loads it ahead of the show and, after each show, the next.
 */
public class VideoAdSingleton {
    private AdPrototype mPrototype;
    private AdLoader.Listener mListener;
    private Advert mAdvert;

    private VideoAdSingleton() {
    }

    public static VideoAdSingleton getInstance() {
        return InstanceHolder.instance;
    }

    public void initialize(AdPrototype prototype, AdLoader.Listener listener) {
        mPrototype = prototype;
        mListener = listener;
        load();
    }

    public void load() {
        mAdvert = null;
        new AdLoader().withPrototype(mPrototype).withListener(new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                mAdvert = advert;
                mListener.onAdLoaded(advert);
            }

            @Override
            public void onAdLoadFailed(String message) {
                mListener.onAdLoadFailed(message);
            }
        }).load();
    }

    /**
     * Shows the loaded video; with none loaded yet, the player loads one itself and plays it.
     */
    public void show(Activity activity, VideoAdListener listener) {
        Advert advert = mAdvert;
        mAdvert = null;
        if (advert != null) {
            advert.show(activity, listener);
        } else {
            AdEngine.getInstance().setAdListener(listener);
            AdEngine.getInstance().prepareDisplay(null, (AdArchetype) mPrototype, true, VideoPlayer.class);
            AbsVideoAd.startPlayer(activity);
        }
    }

    private static final class InstanceHolder {
        private static final VideoAdSingleton instance = new VideoAdSingleton();
    }
}
