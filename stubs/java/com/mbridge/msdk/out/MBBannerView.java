/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: a banner: a placeholder view, counted as an impression once it is on
   screen; an empty unit id gets no ad. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MBridgeIds ids;
    private BannerAdListener listener;
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        ids = new MBridgeIds(placementId, unitId);
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored here; the real banner reloads itself on this interval.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        ids.load(main, (failed, message) -> listener.onLoadFailed(failed, message), () -> {
            removeAllViews();
            addView(ids.placeholder(getContext(), v -> listener.onClick(ids)));
            loaded = true;
            listener.onLoadSuccessed(ids);
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLogImpression(ids);
        }
    }

    public void release() {
        loaded = false;
        main.removeCallbacksAndMessages(null);
    }
}
