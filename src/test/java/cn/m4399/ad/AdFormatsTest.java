package cn.m4399.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.ad4399.banner.BannerAdView;
import cn.m4399.ad.advert.action.TargetApk;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.advert.video.VideoActivityPort;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdPreloadPolicy;
import cn.m4399.ad.api.VideoAdSingleton;
import cn.m4399.ad.support.j.ExceptionInterceptor;
import cn.m4399.ad.support.j.ReportFormatter;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    private final StringBuilder events = new StringBuilder();
    private final Advert[] loaded = new Advert[1];
    private Activity activity;

    @Before
    public void setUp() {
        // Background work of the SDK (ad load, crash upload) runs in place, so each step is done when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        new MobileAds.Initializer(RuntimeEnvironment.getApplication())
                .withOptions(new AdOptions().withStatusBar(true).withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always))
                .withMedia(new AdMedia().withType(AdMedia.Type.App).withKey("app-1"))
                .withRequest(new AdRequest()).initialize();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final AdLoader.Listener loadListener = new AdLoader.Listener() {
        @Override
        public void onAdLoaded(Advert advert) {
            loaded[0] = advert;
        }

        @Override
        public void onAdLoadFailed(String message) {
            events.append("failed:").append(message);
        }
    };

    @Test
    public void rewardedVideoLoadsShowsAndRewardsWhenPlayedToTheEnd() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ad.adsdk.example/media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoAdSingleton.getInstance().initialize(new AbsVideoAd.Prototype().withUnitId("video-4399")
                .withRequest(new AdRequest()), loadListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(events.toString(), loaded[0]);

        VideoAdSingleton.getInstance().show(activity, new VideoAdListener() {
            @Override
            public void onAdImpressed() {
                events.append("impressed,");
            }

            @Override
            public void onVideoPlayCompleted() {
                events.append("completed,");
            }
        });
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivityPort.class.getName(), player.getComponent().getClassName());
        Robolectric.buildActivity(VideoActivityPort.class, player).setup();
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals("impressed,completed,", events.toString());
    }

    @Test
    public void unknownUnitFailsToLoad() {
        new AdLoader().withPrototype(new BannerAdView.Prototype().withUnitId("none")).withListener(loadListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed:No ad for unit none", events.toString());
    }

    @Test
    public void bannerGoesIntoItsContainerAndItsCloseViewDismissesIt() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new AdLoader().withPrototype(new BannerAdView.Prototype().withUnitId("banner").withContainer(container))
                .withListener(loadListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        loaded[0].show(activity, new AdListener() {
            @Override
            public void onAdClicked() {
                events.append("clicked,");
            }

            @Override
            public void onAdDismissed() {
                events.append("dismissed,");
            }
        });
        assertEquals(1, container.getChildCount());

        container.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals("dismissed,", events.toString());
    }

    @Test
    public void apkActionLaunchesTheAppWhenInstalled() throws Exception {
        String pkg = "com.example.adgame";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);

        new TargetApk(new JSONObject().put("pkg", pkg).put("versionCode", 3), 0).onAction(activity, null);
        assertEquals(pkg + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void crashesOfTheSdkAreSavedAndUploaded() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash");
        String url = "https://ad.adsdk.example/v2/ad/crash";
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            ExceptionInterceptor.install(dir.getPath(), "cn.m4399.ad", url, new ReportFormatter());
            Throwable foreign = new IllegalStateException("not ours");
            foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.Game", "run", "Game.java", 1)});
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), foreign);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

            File[] reports = dir.listFiles();
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
            assertTrue(report, report.contains("device_plateform_type: Android") && report.contains("boom"));

            // The next start uploads the saved report and drops it.
            ExceptionInterceptor.install(dir.getPath(), "cn.m4399.ad", url, new ReportFormatter());
            assertFalse(reports[0].exists());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
