/*
 * Runs one splash request for an ad position meta. show records the activity, the container and a
 * wrapped listener, then lets the base class pick a position. loadAd creates that platform's
 * adapter and forwards its events. Load failures are counted in the base class's failCount, so an
 * adapter failure either triggers retry or, once maxFailCount is reached, goes to the caller. The
 * activity and container are held weakly, so a cached loader does not keep them alive.
 */
package com.elvatix.adunion.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.ads.base.AdLoaderBase;
import com.elvatix.adunion.business.splash.api.SplashPlatform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.error.AdErrors;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.AdLogUtils;

import java.lang.ref.WeakReference;

/**
 * Specific Advertisement Service Agent Class
 *
 */
public class SplashAdLoader extends AdLoaderBase {

    private static final String TAG = SplashAdLoader.class.getSimpleName();

    private WeakReference<Activity> activityRef;

    private WeakReference<ViewGroup> groupRef;

    /**
     * Rebuilt on each show. The adapter callbacks read this field when they fire, so their events
     * go to the listener of the most recent show.
     */
    private SplashCallbackWrapper callback;

    public SplashAdLoader(AdPositionMeta adPositionMeta) {
        super(adPositionMeta);
    }

    /**
     * Display splash ad
     *
     * @param activity Activity
     * @param viewGroup splash container
     * @param listener splash ad listener
     */
    public void show(Activity activity, ViewGroup viewGroup, OnAuSplashAdListener listener) {
        activityRef = new WeakReference<>(activity);
        groupRef = new WeakReference<>(viewGroup);
        callback = new SplashCallbackWrapper(listener);

        if (meta == null) {
            callback.onSplashLoadFailed("Can not load ad,please check the posId is correct");
            return;
        }
        if (selectPosition()) {
            loadAd(currentPosition);
        } else {
            callback.onSplashLoadFailed("Not found the target ad platform");
        }
    }

    @Override
    protected void loadAd(final AdPosition position) {
        SplashPlatform platform = SplashAdFactory.getInstance().createPlatform(position);
        if (platform == null) {
            callback.onSplashLoadFailed(AdErrors.platformNotFound(position.platformName));
            return;
        }

        // The request is reported before the view references are checked. It is counted even when
        // the activity or container has since been collected.
        AdEventTracker.reportRequest(position, "");

        Activity activity = activityRef != null ? activityRef.get() : null;
        ViewGroup viewGroup = groupRef != null ? groupRef.get() : null;

        if (null == activity || null == viewGroup) {
            callback.onSplashLoadFailed("The parameter cannot be null");
            return;
        }

        platform.show(activity, viewGroup, position, new OnAuSplashAdListener() {
            @Override
            public void onSplashExposure() {
                callback.onSplashExposure();
                failCount = 0;
                AdLogUtils.logLoaded(TAG, position);
            }

            @Override
            public void onSplashDismissed() {
                callback.onSplashDismissed();
            }

            @Override
            public void onSplashLoadFailed(final String message) {
                failCount++;
                AdLogUtils.logFailed(TAG, failCount, currentPosition, position, message);
                // Example: with maxFailCount 3, the first two failures call retry. The third
                // reports the message to the caller and resets the count to zero.
                if (failCount >= maxFailCount) {
                    callback.onSplashLoadFailed(message);
                    failCount = 0;
                } else {
                    retry();
                }
            }

            @Override
            public void onSplashClicked() {
                callback.onSplashClicked();
            }

        });

    }

}
