/*
 * Callbacks the app gets for a splash ad: exposure, dismissal, load failure with a message, and
 * click.
 */
package com.elvatix.adunion.listener;

public interface OnAuSplashAdListener {
    void onSplashExposure();

    void onSplashDismissed();

    void onSplashLoadFailed(String message);

    void onSplashClicked();
}
