/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: a splash ad: a placeholder shown in the container for five seconds;
   an empty unit id gets no ad. */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MBSplashHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final MBridgeIds ids;
    private MBSplashLoadListener loadListener;
    private MBSplashShowListener showListener;

    public MBSplashHandler(Activity activity, String placementId, String unitId) {
        this.activity = activity;
        this.ids = new MBridgeIds(placementId, unitId);
    }

    /**
     * This stub drops the load timeout and the logo view, which the Mintegral SDK applies, and it
     * sends no countdown ticks, unlike the SDK.
     */
    public void setLoadTimeOut(long seconds) {
    }

    public void setLogoView(View logo, int width, int height) {
    }

    public void setSplashLoadListener(MBSplashLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        this.showListener = listener;
    }

    public void loadAndShow(final ViewGroup container) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (ids.unitId == null || ids.unitId.isEmpty()) {
                    loadListener.onLoadFailed(ids, "no ad for an empty unit id", 1);
                    return;
                }
                loadListener.onLoadSuccessed(ids, 1);
                final TextView view = ids.placeholder(activity, v -> showListener.onAdClicked(ids));
                container.addView(view);
                showListener.onShowSuccessed(ids);
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        showListener.onDismiss(ids, 2);
                    }
                }, 5000);
            }
        });
    }
}
