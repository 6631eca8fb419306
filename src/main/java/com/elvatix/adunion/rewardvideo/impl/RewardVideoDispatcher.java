/*
 * Collects every adapter's SDK events into one listener. Each event is logged; shows, failures,
 * clicks and unfinished closes are also reported when reporting is enabled; then the event is
 * forwarded to the app listener on the UI thread. An atomic flag links complete and closed events,
 * so a close not preceded by a complete can be counted as not-complete.
 */
package com.elvatix.adunion.rewardvideo.impl;

import com.elvatix.adunion.ads.base.BaseAdListener;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.ThreadUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class RewardVideoDispatcher extends BaseAdListener implements OnAuRewardVideoAdListener {
    /**
     * May be null. Each forward checks it inside the posted task, so clearing it before the task
     * runs drops that event.
     */
    private OnAuRewardVideoAdListener listener;
    /**
     * Set by onVideoAdComplete, and read and reset by onVideoAdClosed.
     */
    protected AtomicBoolean rewarded = new AtomicBoolean(false);

    public RewardVideoDispatcher() {
    }

    public RewardVideoDispatcher(boolean enableReport) {
        super(enableReport);
    }

    public void setListener(OnAuRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoAdLoaded() {
        LogUtils.log("au4399-reward-video", "video ad loaded");

        // Logging and reporting run on the caller's thread, but the listener is always called on
        // the UI thread. Loaded is never reported to the tracker.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdLoaded();
                }
            }
        });
    }

    @Override
    public void onVideoAdShow() {
        LogUtils.log("au4399-reward-video", "video ad show");
        if (enableReport) {
            AdEventTracker.reportShow(adPosition,"5");
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdShow();
                }
            }
        });
    }

    @Override
    public void onVideoAdFailed(final String message) {
        LogUtils.log("au4399-reward-video", message);
        if (enableReport) {
            AdEventTracker.reportVideoError(adPosition,"5");
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdFailed(message);
                }
            }
        });
    }

    @Override
    public void onVideoAdClicked() {
        LogUtils.log("au4399-reward-video", "video ad clicked");
        if (enableReport) {
            AdEventTracker.reportClick(adPosition,"5");
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdClicked();
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed() {
        LogUtils.log("au4399-reward-video", "video ad closed");
        // Example: complete followed by close means no not-complete report, while close alone
        // produces one report when reporting is enabled.
        if (!rewarded.get()) {
            if (enableReport) {
                AdEventTracker.reportVideoNotComplete(adPosition,"5");
            }
        }

        // Reset on every close so the next ad starts out unrewarded.
        rewarded.set(false);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdClosed();
                }
            }
        });
    }

    @Override
    public void onVideoAdComplete() {
        LogUtils.log("au4399-reward-video", "video ad complete");
        // Set before forwarding, so a close that arrives right after still sees the reward.
        rewarded.set(true);

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdComplete();
                }
            }
        });

    }
}
