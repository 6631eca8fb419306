package com.elvatix.adunion.model;

/**
 * The native ad's size asked by the app, in dp; -1 width and -2 height mean automatic.
 */
public class NativeAdSize {
    private final int width;
    private final int height;

    /**
     * Nothing is checked: any int is kept as given, so the -1 and -2 values pass through
     * unchanged.
     */
    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
