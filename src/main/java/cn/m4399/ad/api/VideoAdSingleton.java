package cn.m4399.ad.api;

import android.app.Activity;

import cn.m4399.ad.ad4399.video.VideoPlayer;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.video.AbsVideoAd;

/**
 * Holds the rewarded video of one unit and loads it ahead of the show; the caller loads the next
 * (the mediation does on dismiss).
 */
public class VideoAdSingleton {
    private AdPrototype mPrototype;
    private AdLoader.Listener mListener;
    private Advert mAdvert;
    private boolean mLoading;
    private Activity mWaitingActivity;
    private VideoAdListener mWaitingListener;

    private VideoAdSingleton() {
    }

    public static VideoAdSingleton getInstance() {
        // The holder class creates the single instance on first use, and the JVM's class
        // initialization makes that happen once.
        return InstanceHolder.instance;
    }

    public void initialize(AdPrototype prototype, AdLoader.Listener listener) {
        mPrototype = prototype;
        mListener = listener;
        load();
    }

    public void load() {
        // The old advert is dropped, so a show during the load waits for the new one.
        mAdvert = null;
        mLoading = true;
        new AdLoader().withPrototype(mPrototype).withListener(new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert advert) {
                mLoading = false;
                mAdvert = advert;
                mListener.onAdLoaded(advert);
                // The waiting show runs once, because show clears the waiting fields before
                // anything else.
                if (mWaitingListener != null) {
                    show(mWaitingActivity, mWaitingListener);
                }
            }

            @Override
            public void onAdLoadFailed(String message) {
                mLoading = false;
                mListener.onAdLoadFailed(message);
                // The waiting caller hears the error and is forgotten; it will not be shown a
                // later ad.
                if (mWaitingListener != null) {
                    mWaitingListener.onAdError(message);
                    mWaitingListener = null;
                    mWaitingActivity = null;
                }
            }
        }).load();
    }

    /**
     * Shows the loaded video; with none loaded yet, the unit's next one when it lands (loading it
     * if no load is under way), as the player of its source is known only then. Before initialize,
     * the 4399 player is opened to load one itself.
     */
    public void show(Activity activity, VideoAdListener listener) {
        // Taking and clearing the advert means each one is shown once. A new show also replaces
        // any earlier caller still waiting.
        Advert advert = mAdvert;
        mAdvert = null;
        mWaitingActivity = null;
        mWaitingListener = null;
        if (advert != null) {
            advert.show(activity, listener);
        } else if (mPrototype != null) {
            mWaitingActivity = activity;
            mWaitingListener = listener;
            // The waiting caller rides on a load already under way, so no second load is started.
            if (!mLoading) {
                load();
            }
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
