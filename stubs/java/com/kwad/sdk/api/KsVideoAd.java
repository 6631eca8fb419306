/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an outside ad service: what its full-screen and rewarded videos share: shown once, played on the
   main thread. */
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

class KsVideoAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean shown;

    public boolean isAdEnable() {
        return !shown;
    }

    void show(Runnable play) {
        shown = true;
        main.post(play);
    }
}
