/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: a rewarded video that loads at once and, shown, plays to its end and
   closes with the reward; an empty unit id gets no ad. */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Activity activity, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        ids.load(main, (failed, message) -> listener.onVideoLoadFail(failed, message), () -> {
            listener.onLoadSuccess(ids);
            ready = true;
            listener.onVideoLoadSuccess(ids);
        });
    }

    /**
     * Always ends complete and rewarded here; the real SDK's user may close early.
     */
    public void show(String rewardId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onShowFail(ids, "no ad loaded");
                    return;
                }
                ready = false;
                listener.onAdShow(ids);
                listener.onVideoComplete(ids);
                listener.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
