/*
 * Relays one full-screen video's events to the app's listener by posting each one to the main
 * thread. Show, click and failure are first reported with ad type "6" when reporting is on. That
 * report is made on the calling thread, using the slot set through setAdPosition. Loaded, closed
 * and complete events are only relayed, never reported.
 */
package com.elvatix.adunion.fullscreenvideo;

import com.elvatix.adunion.ads.base.BaseAdListener;
import com.elvatix.adunion.core.stat.AdEventTracker;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.library.util.ThreadUtils;

/**
 * Hands the full-screen video's events to the listener on the main thread; with reporting on, it
 * reports show, click and video errors with ad type "6".
 */
public class FullScreenVideoCallbackProxy extends BaseAdListener implements OnAuFullScreenVideoAdListener {
    /**
     * This is null until setListener is called; until then, events are dropped after any report
     * has been made.
     */
    private OnAuFullScreenVideoAdListener listener;

    /**
     * Reporting stays off with this constructor, because enableReport keeps its default of false.
     */
    public FullScreenVideoCallbackProxy() {
    }

    public FullScreenVideoCallbackProxy(boolean enableReport) {
        super(enableReport);
    }

    public void setListener(OnAuFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoAdLoaded() {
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
        // adPosition must already be set through setAdPosition, or the report is made with null.
        if (enableReport) {
            AdEventTracker.reportShow(adPosition, "6");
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
        if (enableReport) {
            AdEventTracker.reportVideoError(adPosition, "6");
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
    public void onAdVideoBarClick() {
        if (enableReport) {
            AdEventTracker.reportClick(adPosition, "6");
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdClosed();
                }
            }
        });
    }

    /**
     * skip is captured as final for the posted Runnable and passed on unchanged.
     */
    @Override
    public void onVideoAdComplete(final boolean skip) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdComplete(skip);
                }
            }
        });
    }
}
