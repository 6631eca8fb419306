/*
 * Robolectric tests that drive the ad SDK through its public entry points and check what reaches
 * the game. Each test loads a video, banner or interstitial ad through VideoAdSingleton or
 * AdLoader, runs the main looper, then checks several things: the callbacks recorded in events as
 * one comma-separated string, the intents the activity started, the dialogs shown, and files in
 * the cache directory. setUp makes AsyncTask work run inline, starts the SDK and registers a
 * 5-second clip for the shadow media player. tearDown puts back the JVM's crash handler and clears
 * FileProvider's cache, because both would otherwise carry over into the next test.
 */
package cn.m4399.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.ad4399.banner.BannerAdView;
import cn.m4399.ad.ad4399.dialog.DialogAdvert;
import cn.m4399.ad.ad4399.video.VideoAdvert4399;
import cn.m4399.ad.advert.action.TargetUrlActivity;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.video.AbsVideoAd;
import cn.m4399.ad.advert.video.VideoActivityPort;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.api.VideoAdPreloadPolicy;
import cn.m4399.ad.api.VideoAdSingleton;
import cn.m4399.operate.TestGame;

@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * Each listener callback appends a token and a comma, so a whole sequence compares as one
     * string, such as "impressed,completed,".
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * One-element array so the anonymous load listener can hand the loaded ad back to the test; it
     * stays null while no load has succeeded.
     */
    private final Advert[] loaded = new Advert[1];
    /**
     * Read in a field initializer, which runs before setUp's start wraps the default handler, so
     * it is the JVM's own handler.
     */
    private final Thread.UncaughtExceptionHandler jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
    private Activity activity;

    @Before
    public void setUp() {
        // Background work of the SDK (ad load, download, crash upload) runs in place, so each step is done when it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MediaInfo(5000, 0) gives a 5000 ms clip with no preparation delay; without an entry for
        // this data source the shadow player has nothing to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ad.adsdk.example/media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /**
     * Each start wraps the default crash handler in the SDK's crash capture: the next test wraps the JVM's own again.
     * FileProvider keeps the roots of the first test that installs an apk for the whole JVM: the next one reads its own.
     */
    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        // sCache is a private static field of FileProvider, so it is reached by reflection and
        // cleared in place.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Sets the status bar option, the Always video preload policy, an App media with key app-1 and
     * a default request. The crash test calls it a second time to check that the handler is not
     * wrapped again.
     */
    private static void start() {
        new MobileAds.Initializer(RuntimeEnvironment.getApplication())
                .withOptions(new AdOptions().withStatusBar(true).withVideoAdPreloadPolicy(VideoAdPreloadPolicy.Always))
                .withMedia(new AdMedia().withType(AdMedia.Type.App).withKey("app-1"))
                .withRequest(new AdRequest()).initialize();
    }

    private final AdLoader.Listener loadListener = new AdLoader.Listener() {
        @Override
        public void onAdLoaded(Advert advert) {
            loaded[0] = advert;
        }

        @Override
        public void onAdLoadFailed(String message) {
            // A failed load only appends its message; loaded[0] is left as it was.
            events.append("failed:").append(message).append(',');
        }
    };

    private final VideoAdListener adListener = new VideoAdListener() {
        @Override
        public void onAdImpressed() {
            events.append("impressed,");
        }

        @Override
        public void onAdClicked() {
            events.append("clicked,");
        }

        @Override
        public void onVideoPlayCompleted() {
            events.append("completed,");
        }

        @Override
        public void onAdError(String message) {
            events.append("error:").append(message).append(',');
        }

        @Override
        public void onAdDismissed() {
            events.append("dismissed,");
        }
    };

    /** Asks for the unit's video and shows it at once, while it still loads; the player then plays it to its end. */
    private void playVideo(String unit) {
        // show is called right after initialize, before the looper runs, so it is asked for while
        // the load is still pending.
        VideoAdSingleton.getInstance().initialize(new AbsVideoAd.Prototype().withUnitId(unit)
                .withRequest(new AdRequest()), loadListener);
        VideoAdSingleton.getInstance().show(activity, adListener);
        // Running the main looper delivers the load result; events serves as the failure message
        // so a failed load shows its reason.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(events.toString(), loaded[0]);
        // Robolectric only records the started intent, so the player activity is built from that
        // intent by hand.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivityPort.class.getName(), player.getComponent().getClassName());
        Robolectric.buildActivity(VideoActivityPort.class, player).setup();
        // Six seconds of looper time cover the 5000 ms clip from setUp, so playback reaches its
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewardsWhenPlayedToTheEnd() {
        playVideo("video-4399");
        // The player page is never closed here, so no dismissed follows completed.
        assertEquals("impressed,completed,", events.toString());
    }

    @Test
    public void oneWayVideoPlaysToTheEndAndReportsItsQuartilesWithTheirSecond() throws Exception {
        playVideo("video-1way");
        assertEquals("impressed,completed,", events.toString());
        // Array so the lambda can keep the last body it read for the failure message.
        String[] tracked = {""};
        // Polls the stub server's tracking record, idling the main looper between reads.
        // TestGame.idleUntil tries 200 times with 50 ms sleeps, about ten seconds, and returns
        // false on timeout.
        boolean quartiles = TestGame.idleUntil(() -> {
            try (InputStream in = new URL("https://ad.adsdk.example/stub/ad/tracked?id=v1way-1").openStream()) {
                // The \A delimiter makes next() return the whole body as a single token.
                tracked[0] = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            // All three events, 34, 35 and 36, must be recorded, each with its progress value of
            // 1, 2 or 3 respectively.
            return tracked[0].contains("event=34, progress=1}") && tracked[0].contains("event=35, progress=2}")
                    && tracked[0].contains("event=36, progress=3}");
        });
        assertTrue(tracked[0], quartiles);
    }

    @Test
    public void playErrorMidVideoIsReportedAndClosesThePageWithoutCompletion() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(5000, 0);
        // The error fires at 2000 ms into the 5000 ms clip, so playback stops before its end.
        failing.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Registered for the same data source as setUp's entry, so it replaces that entry for this
        // test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ad.adsdk.example/media/clip.mp4"), failing);
        // The expected text is the SDK's own string resource, as the listener receives it in
        // onAdError.
        String error = "error:" + activity.getString(R.string.m4399ad_error_video_normal) + ",";
        for (String unit : new String[]{"video-4399", "video-1way"}) {
            // Cleared per unit so each unit's sequence is checked on its own.
            events.setLength(0);
            playVideo(unit);
            // An error midway gives impressed, the error, then dismissed, and never completed.
            assertEquals(unit, "impressed," + error + "dismissed,", events.toString());
        }
    }

    @Test
    public void videoOfAnUnknownUnitFailsToLoadAndItsShowTellsTheError() {
        // The unknown unit is loaded, and the looper is run, before show is called.
        VideoAdSingleton.getInstance().initialize(new AbsVideoAd.Prototype().withUnitId("none"), loadListener);
        shadowOf(Looper.getMainLooper()).idle();
        VideoAdSingleton.getInstance().show(activity, adListener);
        shadowOf(Looper.getMainLooper()).idle();
        // A load that failed starts no player activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The failure reaches the load listener twice, and show then reports the same message
        // through onAdError.
        assertEquals("failed:No ad for unit none,failed:No ad for unit none,error:No ad for unit none,", events.toString());
    }

    @Test
    public void bannerGoesIntoItsContainerAndItsCloseViewDismissesIt() {
        FrameLayout container = new FrameLayout(activity);
        // The container must be the activity's content so that the banner shown in it is attached
        // to a window.
        activity.setContentView(container);
        new AdLoader().withPrototype(new BannerAdView.Prototype().withUnitId("banner").withContainer(container))
                .withListener(loadListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        loaded[0].show(activity, adListener);
        // show adds exactly one view, the banner, to the container given in the prototype.
        assertEquals(1, container.getChildCount());

        // The close view inside the banner removes it from the container and reports dismissed.
        container.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals("impressed,dismissed,", events.toString());
    }

    @Test
    public void interstitialShowsInADialogWhoseImageOpensItsPageAndWhoseCloseViewDismissesIt() {
        new AdLoader().withPrototype(new DialogAdvert.Prototype().withUnitId("interstitial"))
                .withListener(loadListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        loaded[0].show(activity, adListener);
        // The latest dialog is the one the interstitial's show just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // A tap on the ad content starts TargetUrlActivity and reports clicked before the close
        // view dismisses the dialog.
        dialog.findViewById(R.id.m4399ad_id_view_ad_content).performClick();
        assertEquals(TargetUrlActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("impressed,clicked,dismissed,", events.toString());
    }

    @Test
    public void apkActionDownloadsAndInstallsTheAppThenLaunchesItOnceInstalled() throws Exception {
        new AdLoader().withPrototype(new AbsVideoAd.Prototype().withUnitId("video-4399")).withListener(loadListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        // The video unit's ad is a VideoAdvert4399 here, and its material carries the ad action.
        AdMaterial material = ((VideoAdvert4399) loaded[0]).getMaterial();
        // With the app not installed, the action downloads the apk, inline because of setUp's
        // executor, and then starts an install intent.
        material.onAdAction(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file saved as cache/download/com.example.adgame.apk must equal the stub server's apk
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/dl/adgame.apk")),
                Files.readAllBytes(new File(activity.getCacheDir(), "download/com.example.adgame.apk").toPath()));

        String pkg = "com.example.adgame";
        // Registers the package as installed so the second action finds it instead of downloading
        // again.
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
        // Gives the package a launcher activity so a launch intent for it resolves.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        // With the package installed and launchable, the same action now starts its main activity.
        material.onAdAction(activity);
        assertEquals(pkg + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void apkActionOverAPartialDownloadKeepsOnlyTheServedApkWhenTheServerIgnoresItsRange() throws Exception {
        File apk = new File(activity.getCacheDir(), "download/com.example.adgame.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "partial".getBytes("UTF-8")); // left by an interrupted download
        new AdLoader().withPrototype(new AbsVideoAd.Prototype().withUnitId("video-4399")).withListener(loadListener).load();
        shadowOf(Looper.getMainLooper()).idle();
        ((VideoAdvert4399) loaded[0]).getMaterial().onAdAction(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        // The seven bytes of "partial" are not kept in front of the served apk, so the file holds
        // exactly the served bytes.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/dl/adgame.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void crashesOfTheSdkAreSavedOnceAndUploadedAtTheNextStart() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash");
        // The handler that setUp's start installed.
        Thread.UncaughtExceptionHandler capture = Thread.getDefaultUncaughtExceptionHandler();
        start(); // the game's own initialize after the mediation's
        // The same handler is still in place after the second start, so crashes are not captured
        // twice.
        assertSame(capture, Thread.getDefaultUncaughtExceptionHandler());
        Throwable foreign = new IllegalStateException("not ours");
        // This throwable's only stack frame is in a game class.
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("com.example.Game", "run", "Game.java", 1)});
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), foreign);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        File[] reports = dir.listFiles();
        // Of the two crashes passed to the handler, a single report file results, and it holds the
        // second one, "boom".
        assertEquals(1, reports.length);
        String report = new String(Files.readAllBytes(reports[0].toPath()), "UTF-8");
        assertTrue(report, report.contains("device_plateform_type: Android") && report.contains("boom"));
        // no phone id and the fixed MAC address of Android 6 on: the Android id
        assertTrue(report, report.contains("device_id: " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)));

        Thread.setDefaultUncaughtExceptionHandler(jvmHandler); // the next process
        start();
        // After a fresh start the saved report file no longer exists.
        assertFalse(reports[0].exists());
    }

    @Test
    public void oneWayVideoMutedByTheUserGivesTheMusicVolumeBackWhenClosed() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0); // the music volume the user had before the ad
        VideoAdSingleton.getInstance().initialize(new AbsVideoAd.Prototype().withUnitId("video-1way")
                .withRequest(new AdRequest()), loadListener);
        VideoAdSingleton.getInstance().show(activity, adListener);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<VideoActivityPort> player = Robolectric.buildActivity(VideoActivityPort.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        View sound = player.get().findViewById(R.id.m4399ad_id_fl_sound_control_container);
        sound.performClick(); // the first tap leaves the sound on, the second mutes it
        sound.performClick();
        // The second tap sets the music stream to 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Six seconds play the whole 5000 ms clip before the page is closed.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        player.get().findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        // The player activity is taken through its pause, stop and destroy callbacks.
        player.pause().stop().destroy();
        assertEquals("impressed,completed,dismissed,", events.toString());
        // After closing, the music volume is back at the 7 set before the ad.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
