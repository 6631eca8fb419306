/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: loads each kind of ad at once, on the main thread; a slot with no
   code id gets no ad. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    private interface Failure {
        void onError(int code, String message);
    }

    /* Posts a load to the main thread: a slot with no code id fails it, any other delivers the ad. */
    private void load(final AdSlot slot, final Failure failure, final Runnable deliver) {
        main.post(() -> {
            if (slot.codeId == null || slot.codeId.isEmpty()) {
                failure.onError(40006, "no ad for an empty code id");
            } else {
                deliver.run();
            }
        });
    }

    /**
     * The timeout argument is ignored here and onTimeout is never called, unlike Pangle, which
     * reports a splash load that runs past the timeout through onTimeout.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        load(slot, (code, message) -> listener.onError(code, message),
                () -> listener.onSplashAdLoad(new TTSplashAd(context, slot.codeId)));
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, (code, message) -> listener.onError(code, message), () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, (code, message) -> listener.onError(code, message), () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, (code, message) -> listener.onError(code, message), () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Builds exactly as many ads as the slot's count, with no network request, unlike
            // Pangle, which fetches the ads from its servers.
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot.codeId));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }
}
