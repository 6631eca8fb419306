/*
 * Base of the strategies that size a video ad's view from its material; a Size may hold pixels or
 * layout constants.
 */
package cn.m4399.ad.advert.sizing;

import cn.m4399.ad.advert.material.VideoMaterial;

/**
 * Gives the size of a video's view.
 */
public abstract class SizeAdaptor {

    public abstract Size measure(VideoMaterial material);

    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
