/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: a banner: a placeholder view, exposed once it is on screen. */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Loads with no network request, unlike the GDT banner: a non-empty position id always succeeds at
 * once, and an empty one always fails with code 4001.
 */
public class UnifiedBannerView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> listener.onADClicked());
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "no ad for an empty position id"));
                    return;
                }
                setText("Ad " + posId);
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    /**
     * The GDT banner uses this interval to refresh itself; this stub ignores it and never
     * refreshes.
     */
    public void setRefresh(int seconds) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }
}
