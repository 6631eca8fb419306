/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: loads native express ads, each a placeholder view. */
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads with no network request: a non-empty position id always succeeds at once, and an empty one
 * fails with code 4001.
 */
public class NativeExpressAD {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    public NativeExpressAD(Activity activity, ADSize size, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The video options are ignored, unlike the GDT SDK.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(final int count) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "no ad for an empty position id"));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<>();
                // Always yields exactly count views, while the GDT SDK may return fewer ads than
                // asked for; a count of zero or below gives an empty list.
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeExpressADView(activity, size, "Ad " + posId, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
