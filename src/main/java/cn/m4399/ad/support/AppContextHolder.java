package cn.m4399.ad.support;

import android.content.Context;

/**
 * Holds the application context of the SDK.
 */
public class AppContextHolder {
    private static Context sContext;

    public static void init(String name, String env) {
        Logger.setup(name, env);
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
