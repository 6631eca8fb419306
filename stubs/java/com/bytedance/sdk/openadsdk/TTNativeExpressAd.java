/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: a native express (or banner) ad: a placeholder view that renders at
   once and is shown once on screen; it is not an app download (interaction type 2). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, String codeId) {
        TextView text = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShow(this, 2);
                }
            }
        };
        text.setText("Ad " + codeId);
        text.setBackgroundColor(Color.LTGRAY);
        text.setOnClickListener(v -> listener.onAdClicked(v, 2));
        view = text;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setSlideIntervalTime(int millis) {
    }

    /**
     * This is fixed at 2 in this stub, unlike Pangle, where the interaction type depends on the ad
     * served.
     */
    public int getInteractionType() {
        return 2;
    }

    /**
     * The download and dislike callbacks are dropped in this stub, so they never fire, unlike
     * Pangle.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
