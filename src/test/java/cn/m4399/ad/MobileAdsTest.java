package cn.m4399.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import cn.m4399.ad.spi.Downloader;

@RunWith(RobolectricTestRunner.class)
public class MobileAdsTest {

    private static MobileAds.Initializer initializer() {
        return new MobileAds.Initializer(RuntimeEnvironment.getApplication())
                .withOptions(new AdOptions().debuggable(true).withStatusBar(false)
                        .withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always).ifShowNetworkWarning(false))
                .withRequest(new AdRequest());
    }

    @Test
    public void initializeMakesTheEngineReady() {
        initializer().withMedia(new AdMedia().withType(AdMedia.Type.App).withKey("app-1")).initialize();
        AdEngine engine = AdEngine.getInstance();
        assertTrue(engine.isReady());
        assertFalse(engine.getTrackerId().isEmpty());
    }

    @Test
    public void aLaterStartReplacesEverySettingIncludingTheDownloader() {
        AdEngine engine = AdEngine.getInstance();
        engine.setDownloader(new Downloader() {
        });
        assertNotNull(engine.getDownloader());
        initializer().initialize();
        assertFalse(engine.isReady());
        assertNull(engine.getDownloader());
    }
}
