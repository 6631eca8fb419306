package cn.m4399.ad.api;

/**
 * Callbacks of an ad; override the ones needed.
 */
public class AdListener {

    /**
     * Every callback is empty, so a bare instance can stand in for a missing listener.
     */
    public void onAdImpressed() {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdError(String message) {
    }

    public void onVideoPlayStart() {
    }

    public void onVideoPlayCompleted() {
    }
}
