/*
 * Exercises each ad format the SDK offers for app 20001. Before every test, start() inits the SDK
 * and waits for "started", then builds a plain Activity. Each test loads a position id through
 * that format's manager singleton and records every listener callback as a string in the shared
 * events list. It then polls with await and compares the recorded order. Two tests also read the
 * media reports the stats server received over HTTP and check their JSON fields.
 */
package com.elvatix.adunion;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvatix.adunion.banner.BannerAdManager;
import com.elvatix.adunion.fullscreen.FullScreenVideoManager;
import com.elvatix.adunion.interstitial2.InterstitialAdManager;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.elvatix.adunion.listener.OnAuFullScreenVideoAdListener;
import com.elvatix.adunion.listener.OnAuInitListener;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.nativead.NativeAdManager;
import com.elvatix.adunion.rewardvideo.RewardVideoAdManager;
import com.elvatix.adunion.splash.SplashManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import cn.m4399.ad.advert.video.VideoActivityPort;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The ad formats of app 20001's home config (stubs/server/data), over the platforms' stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * Callbacks of every format append here; start() clears it after init, so tests compare only
     * their own events.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    /**
     * Set by the banner and native loaded callbacks, then placed on screen or clicked by the test.
     */
    private View adView;

    /**
     * Up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds; on timeout it
     * returns quietly, leaving the assertion that follows to fail.
     */
    private void await(String event) throws Exception {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void start() throws Exception {
        AdUnionSdk.init(RuntimeEnvironment.getApplication(), "20001", true, new OnAuInitListener() {
            public void onSucceed() { events.add("started"); }
            public void onFailed(String message) { events.add(message); }
        });
        await("started");
        // An exact list: init must have reported success and no failure message as well.
        assertEquals(Arrays.asList("started"), events);
        events.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashShowsInTheContainerAndReportsATap() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        // Setting the container as content attaches it to the window before the splash is loaded
        // into it.
        activity.setContentView(container);
        SplashManager.getInstance().loadSplashAd(activity, container, "20001", new OnAuSplashAdListener() {
            public void onSplashExposure() { events.add("exposure"); }
            public void onSplashDismissed() { events.add("dismissed"); }
            public void onSplashLoadFailed(String message) { events.add(message); }
            public void onSplashClicked() { events.add("clicked"); }
        });
        await("exposure");
        assertEquals("Ad 800000002", ((TextView) container.getChildAt(0)).getText().toString());
        container.getChildAt(0).performClick();
        await("clicked");
        // Exactly two events: the click must not be followed by a dismissal within the wait.
        assertEquals(Arrays.asList("exposure", "clicked"), events);
    }

    @Test
    public void bannerFallsOverToTheNextPlatformAndHandsOverItsViewThatReportsATap() throws Exception {
        BannerAdManager.getInstance().load("10001", new OnAuBannerAdListener() {
            public void onBannerLoaded(View view) { adView = view; events.add("loaded"); }
            public void onBannerFailed(String message) { events.add(message); }
            public void onBannerClicked() { events.add("clicked"); }
            public void onBannerClosed() { events.add("closed"); }
        });
        // show is called right after load, before "loaded" arrives; the view is then handed over
        // through onBannerLoaded.
        BannerAdManager.getInstance().show(activity, "10001");
        await("loaded");
        assertEquals("Ad 800000011", ((TextView) adView).getText().toString());
        adView.performClick();
        await("clicked");
        assertEquals(Arrays.asList("loaded", "clicked"), events);
    }

    @Test
    public void interstitialFailsOnceAfterEveryPlatformFailed() throws Exception {
        InterstitialAdManager.getInstance().load(activity, "30002", new Interstitial());
        await("Interstitial ad error 40003: no ad for position id 0");
        // The extra sleep and idle give a late second failure time to arrive, so the
        // single-element check below proves it is reported once.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Interstitial ad error 40003: no ad for position id 0"), events);
    }

    private static String mediaReports(String posId) throws Exception {
        // Reads the stats server's record of reports for one position id, whole body as one
        // string.
        try (InputStream in = new URL("https://stat.adsdk.example/stub/adunion/media-reports?posId=" + posId).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void mediaReportsOfAShownInterstitialReachTheServer() throws Exception {
        InterstitialAdManager.getInstance().load(activity, "30001", new Interstitial());
        await("loaded");
        InterstitialAdManager.getInstance().show("30001");
        await("closed");
        assertEquals(Arrays.asList("loaded", "closed"), events.subList(0, 2));
        String shown = "";
        // the show and the request of the load that follows the close, then time for any other report
        for (int i = 0; i < 200 && !(shown.contains("\"source\":\"show\"") && shown.split("\"source\":\"req\"").length > 2); i++) {
            Thread.sleep(50);
            shown = mediaReports("30001");
        }
        Thread.sleep(500);
        // Read again after the extra 500 ms so reports that came late are included.
        JSONArray reports = new JSONArray(mediaReports("30001"));
        List<String> taken = new ArrayList<>();
        for (int i = 0; i < reports.length(); i++) {
            JSONObject report = reports.getJSONObject(i);
            // Five fields joined by single spaces; a request report has an empty adType, which
            // leaves the double space seen in "req  20001".
            taken.add(report.getString("source") + " " + report.getString("adType") + " " + report.getString("appId")
                    + " " + report.getString("channel") + " " + report.getString("cPosId"));
        }
        assertEquals("req  20001 5 945000003", taken.get(0));
        assertEquals(true, taken.contains("show 3 20001 5 945000003"));
        // Exactly two requests must be recorded for this position.
        assertEquals(2, Collections.frequency(taken, "req  20001 5 945000003")); // one per load
    }

    @Test
    public void fullScreenVideoPlaysToItsEndAndCloses() throws Exception {
        FullScreenVideoManager.getInstance().loadAd(activity, "60001", 1, new OnAuFullScreenVideoAdListener() {
            public void onVideoAdLoaded() { events.add("loaded"); }
            public void onVideoAdShow() { events.add("show"); }
            public void onVideoAdFailed(String message) { events.add(message); }
            public void onAdVideoBarClick() { events.add("clicked"); }
            public void onVideoAdClosed() { events.add("closed"); }
            public void onVideoAdComplete(boolean skip) { events.add("complete skip=" + skip); }
        });
        await("loaded");
        FullScreenVideoManager.getInstance().showAd(activity, "60001");
        await("closed");
        // Only the first four events are checked, so later events are allowed.
        assertEquals(Arrays.asList("loaded", "show", "complete skip=false", "closed"), events.subList(0, 4));
    }

    @Test
    public void nativeAdHandsOverItsViewThatIsExposedOnScreenAndReportsATap() throws Exception {
        NativeAdManager.getInstance().loadAd(activity, "40001", new NativeAdSize(-1, -2), new Native());
        await("loaded");
        // Exposure is expected only after the handed-over view is put on screen.
        activity.setContentView(adView);
        await("exposure");
        adView.performClick();
        await("clicked");
        assertEquals(Arrays.asList("loaded", "exposure", "clicked"), events);
    }

    @Test
    public void pangleNativeAdReportsItsShow() throws Exception {
        NativeAdManager.getInstance().loadAd(activity, "40002", new NativeAdSize(-1, -2), new Native());
        await("loaded");
        activity.setContentView(adView);
        await("exposure");
        String reports = "";
        // Polls every 50 ms, for up to 10 s, until a show report has reached the server.
        for (int i = 0; i < 200 && !reports.contains("\"source\":\"show\""); i++) {
            Thread.sleep(50);
            reports = mediaReports("40002");
        }
        // A substring check, so these fields must appear adjacent and in this order in the
        // report's JSON.
        assertEquals(true, reports.contains("\"adType\":\"4\",\"channel\":\"5\",\"posId\":\"40002\",\"cPosId\":\"945000004\""));
        assertEquals(true, reports.contains("\"source\":\"show\""));
    }

    @Test
    public void rewardVideoEarnsTheRewardWhenPlayedToItsEnd() throws Exception {
        RewardVideoAdManager.getInstance().load(activity, "50001", new RewardVideo());
        await("loaded");
        // After "loaded" the manager must report the position ready before show is called.
        assertEquals(true, RewardVideoAdManager.getInstance().isReady("50001"));
        RewardVideoAdManager.getInstance().show(activity, "50001");
        await("closed");
        assertEquals(Arrays.asList("loaded", "show", "reward", "closed"), events.subList(0, 4));
    }

    @Test
    public void rewardVideoShownAgainAtItsCloseIsNotReadyAndRewardsOnce() throws Exception {
        // The subclass asks for a second show from inside the first close. The frequency guard
        // limits this to the first close, so a later close cannot start another show.
        RewardVideoAdManager.getInstance().load(activity, "50001", new RewardVideo() {
            @Override
            public void onVideoAdClosed() {
                super.onVideoAdClosed();
                if (Collections.frequency(events, "closed") == 1) {
                    RewardVideoAdManager.getInstance().show(activity, "50001");
                }
            }
        });
        await("loaded");
        RewardVideoAdManager.getInstance().show(activity, "50001");
        await("closed");
        // Extra time for any late callback from the second show before counting rewards.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The second show must not produce a second reward.
        assertEquals(1, Collections.frequency(events, "reward"));
    }

    @Test
    public void inHouseRewardVideoPlaysAndRewards() throws Exception {
        // Registers the clip's data source with a 5000 ms duration and no preparation delay, so
        // Robolectric's media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://ad.adsdk.example/media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        RewardVideoAdManager.getInstance().load(activity, "50002", new RewardVideo());
        await("loaded");
        RewardVideoAdManager.getInstance().show(activity, "50002");
        // show only starts an intent; the test builds the video activity from it so playback
        // actually runs.
        Robolectric.buildActivity(VideoActivityPort.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Six seconds of looper time exceeds the 5000 ms clip, so it plays to its end.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        await("reward");
        // An exact list: no close has happened yet at this point.
        assertEquals(Arrays.asList("loaded", "show", "reward"), events);
    }

    /**
     * An inner class rather than a static one, so its callbacks write to this test's events list.
     */
    private class Interstitial implements OnAuInterstitialAdListener {
        public void onInterstitialLoaded() { events.add("loaded"); }
        public void onInterstitialLoadFailed(String message) { events.add(message); }
        public void onInterstitialClicked() { events.add("clicked"); }
        public void onInterstitialClosed() { events.add("closed"); }
    }

    private class Native implements AuNativeAdListener {
        /**
         * Keeps the delivered view in adView so the test can put it on screen and click it.
         */
        public void onNativeAdLoaded(View view) { adView = view; events.add("loaded"); }
        public void onNativeAdError(String message) { events.add(message); }
        public void onNativeAdExposure() { events.add("exposure"); }
        public void onNativeAdClicked() { events.add("clicked"); }
        public void onNativeAdClosed() { events.add("closed"); }
    }

    private class RewardVideo implements OnAuRewardVideoAdListener {
        public void onVideoAdLoaded() { events.add("loaded"); }
        public void onVideoAdShow() { events.add("show"); }
        public void onVideoAdFailed(String message) { events.add(message); }
        public void onVideoAdClicked() { events.add("clicked"); }
        public void onVideoAdClosed() { events.add("closed"); }
        /**
         * The completion callback is recorded as "reward", which the reward-video tests count.
         */
        public void onVideoAdComplete() { events.add("reward"); }
    }
}
