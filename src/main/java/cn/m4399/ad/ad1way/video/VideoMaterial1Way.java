/*
 * Builds a video ad material from a JSON object. It reads the "tracker" object into a
 * VideoAdTracker. When a "video" object exists, it also reads the URL, duration and closeable
 * flag, and starts a preload once the URL is set. Player events are forwarded to onAdEvent with
 * progress converted to whole seconds. The view is created by the given AdViewBuilder using the
 * archetype's close mode.
 */
package cn.m4399.ad.ad1way.video;

import android.os.Bundle;
import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdViewBuilder;
import cn.m4399.ad.advert.material.VideoMaterial;
import cn.m4399.ad.advert.sizing.SizeAdaptor;

import org.json.JSONObject;

public class VideoMaterial1Way extends VideoMaterial {

    public VideoMaterial1Way(JSONObject json) {
        super(json);

        JSONObject assets = json.optJSONObject("tracker");
        mAdTracker = new VideoAdTracker(assets);

        JSONObject info = json.optJSONObject("video");
        if (info != null) {
            mVideoUrl = info.optString("url");

            // Preload video
            preloadVideo();

            mDuration = info.optInt("duration");
            // The default of 1 makes a missing key closeable; any other stored number, such as 0
            // or 2, makes the ad not closeable.
            mCloseable = info.optInt("closeable", 1) == 1;
        }

        mReward = 0;
    }

    @Override
    public View inflate(View.OnClickListener adClickHandler, AdViewBuilder archetype,
                        SizeAdaptor sizeAdaptor, AdArchetype adType) {
        return archetype.createView(adClickHandler, this, sizeAdaptor, adType.getAdCloseMode());
    }

    void onVideoEvent(int event, int progress) {
        Bundle bundle = new Bundle();
        // Callers pass milliseconds, and integer division truncates, so 7999 becomes 7 and 1000
        // becomes 1.
        bundle.putInt("progress", progress / 1000);
        onAdEvent(event, bundle);
    }

    @Override
    public String toString() {
        return "VideoMaterial{" +
                "mDuration=" + mDuration +
                ", mVideoUrl='" + mVideoUrl + '\'' +
                ", mVideoHeight=" + mVideoHeight +
                ", mVideoWidth=" + mVideoWidth +
                ", mAdAction=" + getAdAction() +
                '}';
    }
}
