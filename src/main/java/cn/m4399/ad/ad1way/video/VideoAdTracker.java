package cn.m4399.ad.ad1way.video;

import cn.m4399.ad.ad4399.material.EventTracker;

import org.json.JSONObject;

/**
 * The tracker of the 1way source's videos; its events go out as the 4399 tracker's do.
 */
class VideoAdTracker extends EventTracker {

    /**
     * A null tracker leaves the url empty, so its events are never sent.
     */
    VideoAdTracker(JSONObject tracker) {
        super(tracker);
    }
}
