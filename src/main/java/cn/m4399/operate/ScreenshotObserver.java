package cn.m4399.operate;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches one image store; when its newest image is a screenshot taken just now, sends message
 * 2002 to the handler with the file's path under CAPTURE_SCREEN_PATH_KEY, once per file.
 */
public class ScreenshotObserver extends ContentObserver {
    private static final String[] COLUMNS = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    private static final long NEW_SECONDS = 10;
    private final Uri contentUri;
    private final Handler handler;
    private String lastPath;

    public ScreenshotObserver(Uri contentUri, Handler handler) {
        // Passing the handler delivers onChange on the handler's thread, so lastPath is only
        // touched there.
        super(handler);
        this.contentUri = contentUri;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        String path = newestScreenshot();
        // A store reports one image several times (inserted, then written), so a path goes out once.
        if (path != null && !path.equals(lastPath)) {
            lastPath = path;
            Bundle data = new Bundle();
            data.putString("CAPTURE_SCREEN_PATH_KEY", path);
            Message msg = handler.obtainMessage(2002);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    private String newestScreenshot() {
        // Sorting by DATE_ADDED DESC puts the newest image in the first row, and
        // try-with-resources closes the cursor on every return.
        try (Cursor cursor = OperateSdk.getAppContext().getContentResolver().query(contentUri, COLUMNS,
                null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so the clock is divided by 1000. An image added at 1000
            // and checked at 1003 is 3 s old and counts; at 1011 it is 11 s old and is ignored.
            long age = System.currentTimeMillis() / 1000 - cursor.getLong(1);
            // Locale.US keeps the lowercasing the same on every device locale, so "Screenshots"
            // folders match. Any path containing "screenshot" counts.
            return path != null && path.toLowerCase(Locale.US).contains("screenshot") && age <= NEW_SECONDS ? path : null;
        } catch (RuntimeException e) {
            // No storage permission: screenshots are not seen.
            Logger.warn("screenshot query failed: %s", e);
            return null;
        }
    }
}
