/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: a splash ad: a placeholder shown in the container for five seconds. */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Shows the placeholder for a fixed 5000 ms with no network request.
 */
public class SplashAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "no ad for an empty position id"));
                    return;
                }
                final TextView view = new TextView(activity);
                view.setText("Ad " + posId);
                view.setBackgroundColor(Color.LTGRAY);
                view.setOnClickListener(v -> listener.onADClicked());
                // The expiry is always now plus 1800000 ms, which is 30 minutes, rather than a
                // value from the server.
                listener.onADLoaded(System.currentTimeMillis() + 1800000);
                container.addView(view);
                listener.onADPresent();
                listener.onADExposure();
                // onADTick is never called, unlike the GDT countdown, and the ad cannot be
                // skipped; it is dismissed only after this delay.
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        listener.onADDismissed();
                    }
                }, 5000);
            }
        });
    }
}
