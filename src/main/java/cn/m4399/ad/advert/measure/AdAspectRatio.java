/*
 * Scales an image ad to a fixed width, keeping the bitmap's aspect ratio; the result has no
 * padding, so content and outer sizes match.
 */
package cn.m4399.ad.advert.measure;

import android.graphics.Bitmap;

import cn.m4399.ad.ad4399.material.ImageMaterial;

/**
 * Sizes an image ad to a width, keeping the image's shape.
 */
public class AdAspectRatio {
    private final int width;

    public AdAspectRatio(int width) {
        this.width = width;
    }

    public Measure measure(ImageMaterial material) {
        Bitmap image = material.getImage();
        // Integer division truncates: width 720 with a 1280 by 720 image gives 720 * 720 / 1280 =
        // 405. The image must have a positive width.
        int height = width * image.getHeight() / image.getWidth();
        return new Measure(width, height, width, height);
    }

    /**
     * Outer and content sizes of a measured ad.
     */
    public static class Measure {
        public final int width;
        public final int height;
        public final int contentWidth;
        public final int contentHeight;

        Measure(int width, int height, int contentWidth, int contentHeight) {
            this.width = width;
            this.height = height;
            this.contentWidth = contentWidth;
            this.contentHeight = contentHeight;
        }

        @Override
        public String toString() {
            return "Measure{" +
                    "width=" + width +
                    ", height=" + height +
                    ", contentWidth=" + contentWidth +
                    ", contentHeight=" + contentHeight +
                    '}';
        }
    }
}
