/*
 * Shows a loaded video ad by registering the listener and display with the engine and opening the
 * video activity, which instantiates the fragment class held in the engine's display state. The
 * prototype picks the advert for a material: 4399 materials get their own advert, any other a
 * generic one with the VideoPlayer fragment.
 */
package cn.m4399.ad.advert.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.m4399.ad.ad4399.video.VideoAdvert4399;
import cn.m4399.ad.ad4399.video.VideoMaterial4399;
import cn.m4399.ad.ad1way.video.VideoPlayer;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.support.PermissionChecker;

/**
 * A loaded video ad: shown full screen by its player fragment in a video activity.
 */
public abstract class AbsVideoAd implements Advert {
    private final AdMaterial mMaterial;
    private final AdArchetype mArchetype;
    private final Class<? extends Fragment> mPlayer;

    protected AbsVideoAd(AdMaterial material, AdArchetype archetype, Class<? extends Fragment> player) {
        mMaterial = material;
        mArchetype = archetype;
        mPlayer = player;
    }

    @Override
    public void show(Activity activity, AdListener listener) {
        AdEngine engine = AdEngine.getInstance();
        engine.setAdListener(listener);
        // The display is prepared before the activity starts, because the activity closes at once
        // when the engine has no display state.
        engine.prepareDisplay(mMaterial, mArchetype, false, mPlayer);
        startPlayer(activity);
    }

    @Override
    public void dismiss() {
        AdEngine.getInstance().clearDisplayState();
    }

    /**
     * Opens the video activity of the activity's orientation; it hosts the displayed player.
     */
    public static void startPlayer(Activity activity) {
        // Landscape hosts get the activity locked to sensor landscape, others the one locked to
        // sensor portrait.
        activity.startActivity(new Intent(activity, PermissionChecker.isLandscape(activity) ?
                VideoActivityLand.class : VideoActivityPort.class));
    }

    public static class Prototype extends AdArchetype {

        @Override
        public Advert incubate(AdMaterial material) {
            if (material instanceof VideoMaterial4399) {
                return new VideoAdvert4399((VideoMaterial4399) material, this);
            }
            // The empty anonymous subclass exists because AbsVideoAd is abstract.
            return new AbsVideoAd(material, this, VideoPlayer.class) {
            };
        }
    }
}
