/*
 * One platform's native express ad: it loads at a requested size and hands events to the listener.
 */
package com.elvatix.adunion.ads.nativead.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

/**
 * One platform's native express ad.
 */
public interface NativeAd {
    void load(Activity activity, AdPosition position, NativeAdSize adSize, AuNativeAdListener listener);

    void destroy();
}
