/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: a rewarded video that loads at once and, shown, plays to its end,
   rewards and closes. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;

/**
 * Loads with no network request; a non-empty position id always succeeds at once.
 */
public class RewardVideoAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean cached;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(4001, "no ad for an empty position id"));
                    return;
                }
                shown = false;
                listener.onADLoad();
                cached = true;
                listener.onVideoCached();
            }
        });
    }

    public VideoAdValidity checkValidity() {
        // Never gives OVERDUE, so an ad loaded here never expires, unlike in the GDT SDK.
        return shown ? VideoAdValidity.SHOWED : cached ? VideoAdValidity.VALID : VideoAdValidity.NONE_CACHE;
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * Runs every event, through reward and close, in one post with no user step; the reward map is
     * always empty.
     */
    public void showAD(Activity activity) {
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                listener.onReward(new HashMap<String, Object>());
                listener.onADClose();
            }
        });
    }
}
