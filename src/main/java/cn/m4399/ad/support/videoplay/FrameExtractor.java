/*
 * Grabs one frame of a video at a url as a bitmap, either at time zero or at the end, and returns
 * null when the source cannot be read.
 */
package cn.m4399.ad.support.videoplay;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/**
 * Takes the first or last frame of a video, to show before and after it plays.
 */
public class FrameExtractor {

    public static Bitmap getFirstFrame(String url) {
        return getFrame(url, false);
    }

    public static Bitmap getLastFrame(String url) {
        return getFrame(url, true);
    }

    private static Bitmap getFrame(String url, boolean last) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            long at = 0;
            if (last) {
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Duration metadata is in milliseconds and getFrameAtTime takes microseconds, so a
                // 12000 ms video asks for the nearest sync frame at 12000000 us. Without a
                // duration it falls back to the first frame, and a value that does not parse ends
                // in the catch below.
                at = duration == null ? 0 : Long.parseLong(duration) * 1000;
            }
            return retriever.getFrameAtTime(at, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // Runs on every path, failures included, so the retriever's native resources are
                // always freed.
                retriever.release();
            } catch (Exception e) {
                // Nothing to free.
            }
        }
    }
}
