/* Stand-in for the GDT ad SDK (com.qq.e), an outside ad service: whether a loaded video ad can be shown. */
package com.qq.e.comm.util;

public enum VideoAdValidity {
    SHOWED("the ad was already shown"),
    OVERDUE("the ad is out of date"),
    NONE_CACHE("the video is not cached yet"),
    VALID("the ad can be shown");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
