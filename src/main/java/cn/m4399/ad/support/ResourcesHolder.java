/*
 * Reads resources, strings and colors through the context held by AppContextHolder, so that
 * context must be set before any call.
 */
package cn.m4399.ad.support;

import android.content.res.Resources;

/**
 * The resources of the SDK's application context.
 */
public class ResourcesHolder {

    public static Resources getResources() {
        return AppContextHolder.getContext().getResources();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static int getColor(int id) {
        return getResources().getColor(id);
    }
}
