/*
 * Scales the video to the largest size that fits the screen without changing its shape; when not
 * playable or of unknown size, the view matches its parent.
 */
package cn.m4399.ad.advert.sizing;

import android.util.DisplayMetrics;
import android.view.ViewGroup;

import cn.m4399.ad.advert.material.VideoMaterial;
import cn.m4399.ad.support.ResourcesHolder;

/**
 * Fits a playable video of known size into the screen, keeping its shape; any other fills it.
 */
public class VideoSizeAdaptor extends SizeAdaptor {
    private final boolean videoPlayable;

    public VideoSizeAdaptor(boolean videoPlayable) {
        this.videoPlayable = videoPlayable;
    }

    @Override
    public Size measure(VideoMaterial material) {
        int w = material.getVideoWidth();
        int h = material.getVideoHeight();
        if (!videoPlayable || w <= 0 || h <= 0) {
            return new Size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        DisplayMetrics metrics = ResourcesHolder.getResources().getDisplayMetrics();
        // The smaller ratio decides: a 1280 by 720 video on a 1080 by 1920 screen scales by
        // 0.84375 to 1080 by 607.
        float scale = Math.min(metrics.widthPixels / (float) w, metrics.heightPixels / (float) h);
        return new Size((int) (w * scale), (int) (h * scale));
    }
}
