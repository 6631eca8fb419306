/*
 * One platform's full-screen video: it loads for a slot and orientation, shows in an Activity, and
 * is destroyed to free it.
 */
package com.elvatix.adunion.ads.fullscreen.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;

/**
 * One platform's full-screen video ad.
 */
public interface FullScreenVideoAd {
    void load(Activity activity, AdPosition position, int orientation, OnAuFullScreenVideoAdListener listener);

    void show(Activity activity, AdPosition position);

    void destroy();
}
