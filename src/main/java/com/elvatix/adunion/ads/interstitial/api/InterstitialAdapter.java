/*
 * One platform's interstitial: it loads for a slot, reports to the listener, and then can be shown
 * or destroyed.
 */
package com.elvatix.adunion.ads.interstitial.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

/**
 * One platform's interstitial ad.
 */
public interface InterstitialAdapter {
    void load(Activity activity, AdPosition position, OnAuInterstitialAdListener listener);

    void show();

    void destroy();
}
