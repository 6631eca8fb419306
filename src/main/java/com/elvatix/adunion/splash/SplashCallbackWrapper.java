/*
 * Wraps the app's splash listener so each of the four events is posted to the main thread through
 * ThreadUtils instead of being called directly. A null listener is accepted, and its events are
 * then dropped without error.
 */
package com.elvatix.adunion.splash;

import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.library.util.ThreadUtils;

/**
 * Hands the splash's events to the app's listener on the main thread.
 */
class SplashCallbackWrapper implements OnAuSplashAdListener {
    /**
     * May be null; each posted task checks it at run time before forwarding.
     */
    private final OnAuSplashAdListener listener;

    SplashCallbackWrapper(OnAuSplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSplashExposure() {
        // All four events go through the same main-thread handler, so the app sees them in the
        // order they were reported to this wrapper.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashExposure();
                }
            }
        });
    }

    @Override
    public void onSplashDismissed() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashDismissed();
                }
            }
        });
    }

    @Override
    public void onSplashLoadFailed(final String message) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashLoadFailed(message);
                }
            }
        });
    }

    @Override
    public void onSplashClicked() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashClicked();
                }
            }
        });
    }
}
