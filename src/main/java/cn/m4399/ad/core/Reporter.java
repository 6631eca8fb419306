package cn.m4399.ad.core;

import android.content.Context;

import cn.m4399.ad.support.Logger;

import java.util.UUID;

/**
 * Reports what happens in one run of the SDK, under an id of that run.
 */
public class Reporter {
    /**
     * Static, so every Reporter shares it; it is empty until some init runs, and each init
     * replaces it with a new random id.
     */
    private static String sId = "";

    public void init(Context context) {
        sId = UUID.randomUUID().toString();
    }

    public String getId() {
        return sId;
    }

    /**
     * Tags the message with the current run id, which is empty before init.
     */
    public static void log(String message) {
        Logger.warn("[%s] %s", sId, message);
    }
}
