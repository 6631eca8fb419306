/*
 * Holds what every platform banner needs before it loads. show stores the slot and a weak
 * reference to the Activity, then calls the subclass's loadAd.
 */
package com.elvatix.adunion.banner.platform;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.mediation.banner.platform.PlatformBannerAd;

import java.lang.ref.WeakReference;

/**
 * Base of the platforms' banners: keeps the slot and, weakly, the Activity, then loads.
 */
public abstract class BannerAdBase implements PlatformBannerAd {
    protected AdPosition position;
    /**
     * A weak reference keeps a finished Activity from being held by the banner. getActivity
     * returns null before show or after the Activity has been collected.
     */
    private WeakReference<Activity> activityRef;

    @Override
    public void show(Activity activity, AdPosition position, OnAuBannerAdListener listener) {
        // Both fields are set before loadAd, so a subclass can read position and getActivity()
        // from inside it.
        this.activityRef = new WeakReference<>(activity);
        this.position = position;
        loadAd(listener);
    }

    protected Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    protected abstract void loadAd(OnAuBannerAdListener listener);

    @Override
    public void release() {
    }
}
