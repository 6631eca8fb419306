package cn.m4399.ad.support;

import android.view.LayoutInflater;

/**
 * The layout inflater on the SDK's application context.
 */
public class InflaterHolder {

    /**
     * A fresh lookup on every call; it fails if the context has not been set.
     */
    public static LayoutInflater getInflater() {
        return LayoutInflater.from(AppContextHolder.getContext());
    }
}
