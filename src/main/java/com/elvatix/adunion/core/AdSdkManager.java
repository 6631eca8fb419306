/*
 * Holds process-wide SDK state in static fields: the Android context, app id, environment code and
 * debug flag. Other classes read the app id and environment when they build request and statistics
 * URLs. setEnvIfFileExists lets a marker file in the app's files directory switch the environment,
 * and it needs setContext to have run first.
 */
package com.elvatix.adunion.core;

import android.content.Context;

import java.io.File;

public class AdSdkManager {
    private static Context context;
    private static String appId;
    /**
     * Default environment code, kept unless a marker file selects another one.
     */
    private static String env = "1";
    private static boolean debug = false;

    public static void setContext(Context context) {
        AdSdkManager.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersion() {
        return "1.3.9";
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getEnv() {
        return env;
    }

    public static boolean setEnvIfFileExists(String fileName, String env) {
        File envFile = new File(context.getFilesDir(), fileName);
        boolean exists = envFile.exists();

        if (exists) {
            AdSdkManager.env = env;
        }
        return exists;
    }
}
