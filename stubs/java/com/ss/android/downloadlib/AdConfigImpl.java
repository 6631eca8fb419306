/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the ad config, a singleton. */
package com.ss.android.downloadlib;

import com.ss.android.downloadad.api.AdConfig;

public class AdConfigImpl implements AdConfig {
    private static final AdConfigImpl INSTANCE = new AdConfigImpl();

    public static AdConfigImpl getInstance() {
        return INSTANCE;
    }
}
