package cn.m4399.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdPreloadPolicy;

@RunWith(RobolectricTestRunner.class)
public class MobileAdsTest {

    @Test
    public void initializeMakesTheEngineReady() {
        new MobileAds.Initializer(RuntimeEnvironment.getApplication())
                .withOptions(new AdOptions().debuggable(true).withStatusBar(false)
                        .withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always).ifShowNetworkWarning(false))
                .withMedia(new AdMedia().withType(AdMedia.Type.App).withKey("app-1"))
                .withRequest(new AdRequest()).initialize();
        AdEngine engine = AdEngine.getInstance();
        assertTrue(engine.isReady());
        assertFalse(engine.getTrackerId().isEmpty());
    }
}
