/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: a native ad: a placeholder in its own view group, counted as an
   impression once it is on screen; an empty unit id gets no ad. */
package com.mbridge.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

public class MBNativeAdvancedHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final FrameLayout adView;
    private NativeAdvancedAdListener listener;

    public MBNativeAdvancedHandler(Activity activity, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
        adView = new FrameLayout(activity) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (getChildCount() > 0 && listener != null) {
                    listener.onLogImpression(ids);
                }
            }
        };
    }

    public void setNativeViewSize(int width, int height) {
        adView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /**
     * This stub drops the close button, mute, autoplay and style options, and its onResume does
     * nothing; the Mintegral SDK applies these to the rendered native ad.
     */
    public void setCloseButtonState(MBMultiStateEnum state) {
    }

    public void setPlayMuteState(int state) {
    }

    public void autoLoopPlay(int policy) {
    }

    public void setViewElementStyle(JSONObject style) {
    }

    public ViewGroup getAdViewGroup() {
        return adView;
    }

    public void setAdListener(NativeAdvancedAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ids.load(main, (failed, message) -> listener.onLoadFailed(failed, message), () -> {
            adView.removeAllViews();
            adView.addView(ids.placeholder(adView.getContext(), v -> listener.onClick(ids)));
            listener.onLoadSuccessed(ids);
        });
    }

    public void onResume() {
    }

    public void release() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
