/*
 * Request data that yields a new AdTransform on each transform call.
 */
package cn.m4399.ad.api;

import cn.m4399.ad.core.AdTransform;

/**
 * Request data of ads.
 */
public class AdRequest {

    public AdTransform transform() {
        return new AdTransform();
    }

    @Override
    public String toString() {
        return "AdRequest{}";
    }
}
