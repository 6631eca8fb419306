/*
 * Collects a few device and app facts into one flat JSON string.
 */
package com.elvatix.library.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceUtils {
    /**
     * The device as a JSON object: brand, model, Android version, screen size and app package.
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A LinkedHashMap keeps the keys in the order they are put.
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("os", Build.VERSION.RELEASE);
        // Pixel size of the display in its current orientation, e.g. 1080 wide and 2340 high give
        // 1080x2340.
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        info.put("pkg", context.getPackageName());
        return new JSONObject(info).toString();
    }
}
