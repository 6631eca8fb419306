/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: a splash ad: a placeholder view that is shown once on screen and
   times out after five seconds. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/**
 * The Pangle SDK builds this ad from one fetched over the network; this stub only shows the code
 * id as grey text.
 */
public class TTSplashAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final View view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, String codeId) {
        TextView text = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdShow(view, 2);
                        }
                    }
                });
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                }, 5000);
            }
        };
        text.setText("Ad " + codeId);
        text.setBackgroundColor(Color.LTGRAY);
        text.setOnClickListener(v -> listener.onAdClicked(v, 2));
        view = text;
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
