package cn.m4399.ad.advert.video;

import android.content.pm.ActivityInfo;

/**
 * Hosts the displayed video player in portrait.
 */
public class VideoActivityPort extends VideoActivityLand {

    /**
     * Same page as the landscape one; only the locked orientation differs.
     */
    @Override
    protected int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }
}
