/*
 * Shared base for the full-screen video adapters: each one owns a single callback proxy for
 * reporting events, and destroy detaches the listener from it.
 */
package com.elvatix.adunion.fullscreenvideo;

import com.elvatix.adunion.ads.fullscreen.api.FullScreenVideoAd;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;

public abstract class BaseFullScreenVideoAd implements FullScreenVideoAd {
    protected FullScreenVideoCallbackProxy callback = new FullScreenVideoCallbackProxy(true);

    @Override
    public void destroy() {
        callback.setListener((OnAuFullScreenVideoAdListener) null);
    }
}
