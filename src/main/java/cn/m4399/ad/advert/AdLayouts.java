/*
 * Sizes a video view to the largest size that keeps the video's aspect ratio and fits the screen.
 * When the options show the status bar, its height is left out of the usable screen height.
 */
package cn.m4399.ad.advert;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.advert.material.VideoMaterial;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.support.ResourcesHolder;

/**
 * How a video's view is laid out on the screen.
 */
public class AdLayouts {

    public abstract static class Layout {
        public abstract void apply(View videoView, VideoMaterial material);
    }

    /**
     * Fits the video into the screen, keeping its shape; below the status bar when the options
     * show it.
     */
    public static class ConfigLayout extends Layout {
        private final AdOptions options;

        public ConfigLayout(AdOptions options) {
            this.options = options;
        }

        @Override
        public void apply(View videoView, VideoMaterial material) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            int w = material.getVideoWidth();
            int h = material.getVideoHeight();
            // A video with unknown or zero size fills its parent instead.
            if (w <= 0 || h <= 0) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                return;
            }
            DisplayMetrics metrics = ResourcesHolder.getResources().getDisplayMetrics();
            int screenHeight = metrics.heightPixels;
            if (options != null && options.isShowStatusBar()) {
                // The id is 0 when the platform has no such dimension, and then nothing is taken
                // off.
                int id = ResourcesHolder.getResources().getIdentifier("status_bar_height", "dimen", "android");
                screenHeight -= id == 0 ? 0 : ResourcesHolder.getResources().getDimensionPixelSize(id);
            }
            // For example, 1280x720 on a 1080x1920 screen with a 72 px status bar: min(1080/1280,
            // 1848/720) = 0.84375, which gives 1080x607.
            float scale = Math.min(metrics.widthPixels / (float) w, screenHeight / (float) h);
            params.width = (int) (w * scale);
            params.height = (int) (h * scale);
        }
    }
}
