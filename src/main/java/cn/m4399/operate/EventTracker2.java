package cn.m4399.operate;

import org.json.JSONObject;

/**
 * Records the pay module's events and errors (event names as in ApiPaths) in the log.
 */
public class EventTracker2 {

    /**
     * Only written to the log, events at debug level and errors at error level; nothing is sent.
     */
    public static void track(String event, JSONObject data) {
        Logger.debugFormat("Event %s: %s", event, data);
    }

    public static void reportError(String event, JSONObject data) {
        Logger.errorFormat("Error %s: %s", event, data);
    }
}
