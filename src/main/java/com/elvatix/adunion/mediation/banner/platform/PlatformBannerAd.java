/*
 * Contract for each ad platform's banner: show it in an activity for an ad position, report events
 * to a listener, then release it.
 */
package com.elvatix.adunion.mediation.banner.platform;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

/**
 * One platform's banner ad.
 */
public interface PlatformBannerAd {
    void show(Activity activity, AdPosition position, OnAuBannerAdListener listener);

    void release();
}
