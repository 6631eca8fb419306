/*
 * Keeps the SDK's context and one shared image loader in static fields for the rest of the SDK to
 * read. setContext must run before getContext, getImageLoader or the holders that read the
 * context; init only sets up logging and stores no context.
 */
package cn.m4399.ad.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application context of the SDK.
 */
public class AppContextHolder {
    private static Context sContext;
    private static ImageLoader sImageLoader;

    public static void init(String name, String env) {
        Logger.setup(name, env);
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Loads the ads' pictures, keeping the last few in memory.
     */
    public static synchronized ImageLoader getImageLoader() {
        // The loader is built once under the class lock, so concurrent first calls share one
        // request queue.
        if (sImageLoader == null) {
            // An LruCache without a sizeOf override counts entries, so at most 16 bitmaps stay in
            // memory and the least recently used one is dropped first.
            final LruCache<String, Bitmap> cache = new LruCache<>(16);
            sImageLoader = new ImageLoader(Volley.newRequestQueue(sContext), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
