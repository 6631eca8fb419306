package com.elvatix.adunion.business.splash.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuSplashAdListener;

/**
 * One platform's splash ad, shown in the app's container.
 */
public interface SplashPlatform {
    /**
     * viewGroup is the app's container for the splash; the outcome comes through listener.
     */
    void show(Activity activity, ViewGroup viewGroup, AdPosition position, OnAuSplashAdListener listener);
}
