/*
 * Video ad material built from the ad's JSON. The constructor reads the tracker, a flag for
 * whether a details page may be shown and, when a "video" object is present, the URL, duration,
 * reward and closability, and starts preloading the URL. inflate hands the work to the given
 * inflater along with the archetype's close mode.
 */
package cn.m4399.ad.ad4399.video;

import android.view.View;

import cn.m4399.ad.ad4399.material.EventTracker;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdInflater;
import cn.m4399.ad.advert.AdLayouts;
import cn.m4399.ad.advert.material.VideoMaterial;

import org.json.JSONObject;

/**
 * The advert materials
 */
public class VideoMaterial4399 extends VideoMaterial {
    /**
     * Read from "impressDetail", which counts as enabled when absent; any value other than 1
     * disables it. VideoPlayer checks it to choose between opening GameDetailsActivity and running
     * the ad action directly.
     */
    private final boolean mImpressDetails;

    /**
     * Constructor, parses the material from its JSON
     *
     * @param adMaterial The ad material
     */
    public VideoMaterial4399(JSONObject adMaterial) {
        super(adMaterial);

        // Built from the "tracker" object; optJSONObject yields null when that key is absent or
        // not an object.
        mAdTracker = new EventTracker(adMaterial.optJSONObject("tracker"));

        // Defaulted to support
        mImpressDetails = adMaterial.optInt("impressDetail", 1) == 1;

        JSONObject videoJson = adMaterial.optJSONObject("video");
        // Without a "video" object the video fields keep their superclass values and no preload
        // happens.
        if (videoJson != null) {
            mVideoUrl = videoJson.optString("url");

            // Preloading starts as soon as the URL is known, before the remaining video fields are
            // read.
            preloadVideo();

            // Duration defaults to 0 when absent. VideoPlayer feeds it to its countdown and to
            // completion tracking.
            mDuration = videoJson.optInt("duration");
            // The reward comes from "exchange" and defaults to 0.0.
            mReward = videoJson.optDouble("exchange", 0.0);
            // Defaulted to closable
            mCloseable = videoJson.optInt("closeable", 1) == 1;
        }
    }

    @Override
    public View inflate(View.OnClickListener closeListener, AdInflater inflater,
                        AdLayouts.Layout layout, AdArchetype archetype) {
        // Closing behaviour comes from the archetype's close mode, not from this material's
        // closeable flag.
        return inflater.inflate(closeListener, this, layout, archetype.getAdCloseMode());
    }

    public boolean isImpressDetails() {
        return mImpressDetails;
    }

    @Override
    public String toString() {
        return "VideoMaterial{"
                + "mDuration=" + mDuration
                + ", mVideoUrl='" + mVideoUrl + '\''
                + ", mVideoHeight=" + mVideoHeight
                + ", mVideoWidth=" + mVideoWidth
                + ", mReward=" + mReward
                + ", mAdAction=" + getAdAction()
                + '}';
    }
}
