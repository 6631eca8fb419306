/*
 * Holds a video ad's url, length, size and close flag for the player. The constructor reads only
 * the size, from an optional "video" object; url, duration and reward keep their defaults unless a
 * subclass sets them. Preloading goes through the shared player pool, and both inflate paths pass
 * the archetype's close mode along.
 */
package cn.m4399.ad.advert.material;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdInflater;
import cn.m4399.ad.advert.AdLayouts;
import cn.m4399.ad.advert.AdViewBuilder;
import cn.m4399.ad.advert.sizing.SizeAdaptor;

import org.json.JSONObject;

/**
 * A video ad: the video, its length, reward and size, and whether it may be closed.
 */
public abstract class VideoMaterial extends AdMaterial {
    protected String mVideoUrl;
    /**
     * In milliseconds.
     */
    protected int mDuration;
    protected double mReward;
    /**
     * Closeable unless a subclass clears it.
     */
    protected boolean mCloseable = true;
    protected int mVideoWidth;
    protected int mVideoHeight;

    protected VideoMaterial(JSONObject json) {
        super(json);
        JSONObject video = json.optJSONObject("video");
        // Without a "video" object the size stays 0 by 0, which VideoSizeAdaptor treats as
        // unknown, so the view fills the screen.
        if (video != null) {
            mVideoWidth = video.optInt("width");
            mVideoHeight = video.optInt("height");
        }
    }

    protected void preloadVideo() {
        // Does nothing unless the engine allows video preloading.
        PlayerPreloader.preload(mVideoUrl);
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public int getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public boolean isClosable() {
        return mCloseable;
    }

    public View inflate(View.OnClickListener closeListener, AdInflater inflater,
                        AdLayouts.Layout layout, AdArchetype archetype) {
        return inflater.inflate(closeListener, this, layout, archetype.getAdCloseMode());
    }

    public View inflate(View.OnClickListener clickHandler, AdViewBuilder builder,
                        SizeAdaptor sizeAdaptor, AdArchetype archetype) {
        return builder.createView(clickHandler, this, sizeAdaptor, archetype.getAdCloseMode());
    }
}
