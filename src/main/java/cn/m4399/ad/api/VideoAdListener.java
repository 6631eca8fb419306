package cn.m4399.ad.api;

/**
 * Callbacks of a video ad; override the ones needed.
 */
public class VideoAdListener extends AdListener {

    /**
     * Extra video callbacks; as in AdListener, they do nothing unless overridden.
     */
    public void onVideoPlayerCreated() {
    }

    public void onAdHided(boolean isHided) {
    }
}
