/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk), an outside ad service: a rewarded video that, shown, plays to its end, rewards and closes;
   it can be shown once. */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd extends KsVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int what, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Every show here rewards; the Kuaishou SDK can close without onRewardVerify.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        show(() -> {
            if (listener != null) {
                listener.onVideoPlayStart();
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
                listener.onPageDismiss();
            }
        });
    }
}
