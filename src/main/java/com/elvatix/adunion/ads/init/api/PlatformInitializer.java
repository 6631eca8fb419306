package com.elvatix.adunion.ads.init.api;

import android.content.Context;

import com.elvatix.adunion.core.model.PlatformData;

/**
 * Starts one ad platform's SDK with its credentials from the home config.
 */
public interface PlatformInitializer {
    /**
     * platformData holds the id, app id and secret from the config's "platforms" array.
     */
    void initialize(Context context, PlatformData platformData);
}
