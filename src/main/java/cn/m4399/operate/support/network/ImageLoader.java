/*
 * Loads a bitmap from a URL on a background executor and posts it back to the main looper to set
 * into a NetworkImageView, with optional headers, placeholder, error image and transform. Each
 * loader owns an executor: getInstance uses the SDK's, and with(threads) shares one fixed pool per
 * thread count. into records the URL on the view before fetching, and the main-thread step drops
 * any result whose URL no longer matches, so only the view's latest load is shown.
 */
package cn.m4399.operate.support.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.m4399.operate.OperateSdk;

/**
 * Loads images over HTTP into NetworkImageViews, off the main thread:
 * {@code ImageLoader.with(3).load(url).header(k, v).placeholder(id).error(id).transform(t).into(view)}.
 */
public class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ImageLoader instance;
    /**
     * Pools are keyed by thread count and kept for the life of the process, so calling with(3)
     * twice gives two loaders on the same pool.
     */
    private static final Map<Integer, ExecutorService> POOLS = new HashMap<>();
    private final ExecutorService executor;

    private ImageLoader(ExecutorService executor) {
        this.executor = executor;
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader(OperateSdk.getExecutor());
        }
        return instance;
    }

    /**
     * A loader with a pool of the given number of threads, shared by loaders of the same size.
     */
    public static ImageLoader with(int threads) {
        synchronized (POOLS) {
            ExecutorService pool = POOLS.get(threads);
            if (pool == null) {
                pool = Executors.newFixedThreadPool(threads);
                POOLS.put(threads, pool);
            }
            return new ImageLoader(pool);
        }
    }

    public Request load(String url) {
        return new Request(url);
    }

    /** Changes a loaded image before it is shown. */
    public interface ImageTransform {
        Drawable transform(BitmapDrawable drawable);
    }

    /**
     * An inner class, so each request runs on the executor of the loader that created it.
     */
    public class Request {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private int placeholder;
        private int error;
        private ImageTransform transform;

        Request(String url) {
            this.url = url;
        }

        public Request header(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public Request placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Request error(int resId) {
            error = resId;
            return this;
        }

        public Request transform(ImageTransform transform) {
            this.transform = transform;
            return this;
        }

        public void into(final NetworkImageView view) {
            // Must be called on the main thread, since it touches the view; the URL is recorded
            // before the work starts so that a later into on the same view supersedes this one.
            view.url = url;
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = fetch();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Also drops a load whose url is null. If two loads use the same URL,
                            // both pass and the one that finishes last wins.
                            if (url == null || !url.equals(view.url)) {
                                return;
                            }
                            // fetch gives null for any failure, so the error image, when set,
                            // covers network errors, non-200 answers and undecodable data alike.
                            if (bitmap == null) {
                                if (error != 0) {
                                    view.setImageResource(error);
                                }
                                return;
                            }
                            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                            // The transform runs on the main thread, and its result is shown as it
                            // is.
                            view.setImageDrawable(transform == null ? drawable : transform.transform(drawable));
                        }
                    });
                }
            });
        }

        private Bitmap fetch() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
                // Any status other than 200 counts as a failure and yields no image.
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException | RuntimeException e) {
                return null;
            } finally {
                // Runs on every path, including the early return for a bad status.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
