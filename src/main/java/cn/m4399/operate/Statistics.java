package cn.m4399.operate;

/**
 * Counts the SDK's UI events on the device, one counter per event id.
 */
public class Statistics {

    public static void onEvent(int id) {
        // One key per id; an id never counted reads as zero.
        String key = "statistics_event_" + id;
        PrefsManager.putInt(key, PrefsManager.getInt(key, 0) + 1);
    }
}
