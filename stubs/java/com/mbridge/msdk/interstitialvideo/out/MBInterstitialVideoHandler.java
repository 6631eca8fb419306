/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: an interstitial video that loads at once and, shown, plays to its end
   and closes; an empty unit id gets no ad. It runs as the rewarded video does. */
package com.mbridge.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mbridge.msdk.out.MBRewardVideoHandler;

public class MBInterstitialVideoHandler {
    private final MBRewardVideoHandler video;

    public MBInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        video = new MBRewardVideoHandler(activity, placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        video.setRewardVideoListener(listener);
    }

    public void load() {
        video.load();
    }

    public void show() {
        video.show(null);
    }
}
