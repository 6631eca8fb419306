package cn.m4399.operate.support.network;

import android.content.Context;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Sets up the SDK's HTTP stack once: a cookie store, so that the servers' session cookies are
 * sent back on the following requests.
 */
public class NetworkBootstrap {
    public static void init(Context context) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
