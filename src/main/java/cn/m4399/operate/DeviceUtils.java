/*
 * Supplies the window parameters for a small overlay view drawn over the app's own window, and the
 * display's size in pixels for placing it.
 */
package cn.m4399.operate;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Window parameters and screen size for the float ball.
 */
final class DeviceUtils {
    static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        // Anchoring at the top-left corner makes the params' x and y offsets count from that
        // corner.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        Registrar.adaptLayoutParams(params);
        return params;
    }

    static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width comes first, then height, as the current display metrics give them.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
