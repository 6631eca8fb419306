package cn.m4399.ad.ad4399.video;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.video.AbsVideoAd;

/**
 * A loaded video ad of the 4399 source, played by its VideoPlayer.
 */
public class VideoAdvert4399 extends AbsVideoAd {
    private final VideoMaterial4399 mMaterial;

    public VideoAdvert4399(VideoMaterial4399 material, AdArchetype archetype) {
        // The material is also kept with its own type so callers need no cast.
        super(material, archetype, VideoPlayer.class);
        mMaterial = material;
    }

    public VideoMaterial4399 getMaterial() {
        return mMaterial;
    }
}
