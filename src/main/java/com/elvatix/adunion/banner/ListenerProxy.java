/*
 * Wraps the app's banner listener so that each event is passed on from the main thread, whatever
 * thread the platform SDK calls from. A null listener is allowed, and its events are dropped.
 */
package com.elvatix.adunion.banner;

import android.view.View;

import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.library.util.ThreadUtils;

/**
 * Hands the banner's events to the app's listener on the main thread.
 */
class ListenerProxy implements OnAuBannerAdListener {
    private final OnAuBannerAdListener listener;

    ListenerProxy(OnAuBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBannerLoaded(final View view) {
        // The view is captured as final so the posted Runnable can hand it over later on the main
        // thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the posted Runnable, so a proxy built with no
                // listener drops every event silently.
                if (listener != null) {
                    listener.onBannerLoaded(view);
                }
            }
        });
    }

    @Override
    public void onBannerFailed(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerFailed(message);
                }
            }
        });
    }

    @Override
    public void onBannerClicked() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerClicked();
                }
            }
        });
    }

    @Override
    public void onBannerClosed() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBannerClosed();
                }
            }
        });
    }
}
