/*
 * Keeps the SDK's process-wide state in one lazily created instance. setup copies media, options,
 * downloader, request and video-end callback out of the initializer, and initSdk then creates the
 * tracker and reporter with the app context. Other code reads these back through getters, several
 * of which allow a missing value: they return empty ids before initSdk, false flags while options
 * are null, or a fresh request when none was given. A display is described by prepareDisplay, its
 * material is swapped by setMaterial and it is dropped by clearDisplayState. The static block runs
 * once, when the class is first initialized, before any instance is handed out.
 */
package cn.m4399.ad.advert;

import android.support.v4.app.Fragment;

import cn.m4399.ad.advert.action.ApkInstaller;
import cn.m4399.ad.advert.material.AdMaterial;
import cn.m4399.ad.advert.material.MaterialCache;
import cn.m4399.ad.advert.material.MaterialStore;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.core.Reporter;
import cn.m4399.ad.core.Tracker;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.Logger;

import java.io.File;

public class AdEngine {
    static {
        // Use release environment by default.
        AppContextHolder.init("AdMob", "release");
    }

    private AdListener adListener;

    private AdMedia adMedia;
    private AdOptions adOptions;
    private AdRequest adRequest;
    private Downloader downloader;

    private Tracker tracker;
    private Reporter reporter;

    private String videoEndCallback;
    private boolean videoPlayable;

    private DisplayState displayState;

    private AdEngine() {
    }

    /**
     * The holder idiom defers creating the instance until InstanceHolder is first loaded, and the
     * JVM does that class loading thread-safely on the first call here.
     */
    public static AdEngine getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Save entire init param to each property.
     *
     * @param initializer The entire param.
     */
    public void setup(MobileAds.Initializer initializer) {
        // Each field is overwritten, with null too if the initializer lacks a value. The tracker
        // and reporter are not touched. initSdk logs adMedia and adOptions, so calling setup first
        // makes that log show real values.
        adMedia = initializer.getAdMedia();
        adOptions = initializer.getOptions();
        downloader = initializer.getDownloader();
        adRequest = initializer.getAdRequest();
        videoEndCallback = initializer.getVideoEndCallback();
    }


    /**
     * The init procedure.
     * Initialize the reporter and tracker.
     */
    public void initSdk(MobileAds.Initializer initializer) {
        // Each call builds a new Tracker and Reporter that replace earlier ones. Before this runs,
        // getTrackerId and getReporterId return an empty string.
        tracker = new Tracker();
        tracker.init(initializer.getAppContext());

        reporter = new Reporter();
        reporter.init(initializer.getAppContext());

        Logger.debug("After AdMob inited: %s, %s, %s, use external downloader? %s",
                AdEngine.getVersion(), adMedia, adOptions, downloader != null);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * The options the video pages are laid out by.
     */
    public AdOptions getAdConfig() {
        return adOptions;
    }

    public AdMedia getAdMedia() {
        return adMedia;
    }

    public DisplayState getDisplayState() {
        return displayState;
    }

    public AdRequest getAdRequest() {
        // A default request is created on first use and then reused, so callers such as
        // AdArchetype.transform never receive null here.
        if (adRequest == null) {
            adRequest = new AdRequest();
        }
        return adRequest;
    }

    public String getDownloadDir() {
        // Builds "<app cache dir>/download". Needs AppContextHolder to already hold a context.
        return AppContextHolder.getContext().getCacheDir().getAbsolutePath() + File.separator + "download";
    }

    /**
     * Get external Downloader.
     *
     * @return null means using M4399Ad internal Downloader.
     */
    public Downloader getDownloader() {
        return downloader;
    }

    public String getReporterId() {
        return reporter == null ? "" : reporter.getId();
    }

    public String getPkgName() {
        // Unlike the guarded getters around it, this one needs setup to have supplied a non-null
        // adMedia.
        return adMedia.getPkgName();
    }

    public String getTrackerId() {
        return tracker == null ? "" : tracker.getId();
    }

    public String getVideoEndCallback() {
        return videoEndCallback;
    }


    public boolean isShowNetworkWarning() {
        return adOptions != null && adOptions.isShowNetworkWaring();
    }

    public boolean isReady() {
        // True only once setup has supplied both options and media and AppContextHolder holds a
        // context.
        return adOptions != null && adMedia != null && AppContextHolder.getContext() != null;
    }

    public boolean isVideoPlayable() {
        return videoPlayable;
    }

    public boolean isShowStatusBar() {
        // Has no null guard, so it needs options to have been set by setup.
        return adOptions.isShowStatusBar();
    }

    public boolean isVideoPreloadable() {
        return adOptions != null && adOptions.isVideoAdPreloadable(AppContextHolder.getContext());
    }

    public void clearDisplayState() {
        displayState = null;
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public void log(String message) {
        Reporter.log(message);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void clear() {
        // Empties the three caches and drops the downloader, so getDownloader returns null until
        // setDownloader or setup sets one again. The listener and display state are kept.
        Logger.warn("Clean or preload ad and source");
        MaterialCache.clearCache();
        MaterialStore.clearAll();
        ApkInstaller.clearCache();
        downloader = null;
    }

    public boolean isDebuggable() {
        return adOptions != null && adOptions.isDebuggable();
    }

    public void setVideoEndCallback(String videoEndCallback) {
        // A null argument keeps the earlier callback instead of clearing it.
        if (videoEndCallback != null) {
            this.videoEndCallback = videoEndCallback;
        }
    }

    public void prepareDisplay(AdMaterial material, AdArchetype archetype, boolean pregnant,
                               Class<? extends Fragment> fragment) {
        // Each call replaces the whole state, and the pregnant flag is stored as
        // DisplayState.showDirect.
        displayState = new DisplayState(material, archetype, pregnant, fragment);
    }

    public void setMaterial(AdMaterial material) {
        // Needs prepareDisplay to have run; after clearDisplayState the state is null.
        displayState.material = material;
    }

    public void setVideoState(int playerState) {
        // Only player states 0 and 6 count as playable; any other value, for example 3, sets
        // false.
        videoPlayable = playerState == 0 || playerState == 6;
    }

    /**
     * Get the sdk version.
     */
    public static String getVersion() {
        return "1.6.2+97";
    }

    /**
     * material is the only non-final field, so setMaterial can swap it while archetype, flag and
     * fragment class stay fixed for the display.
     */
    public static final class DisplayState {
        public final AdArchetype archetype;
        public final boolean showDirect;
        public final Class<? extends Fragment> fragmentClass;
        public AdMaterial material;

        DisplayState(AdMaterial material, AdArchetype archetype, boolean showDirect,
                     Class<? extends Fragment> fragmentClass) {
            this.material = material;
            this.archetype = archetype;
            this.showDirect = showDirect;
            this.fragmentClass = fragmentClass;
        }
    }

    private static final class InstanceHolder {
        private static final AdEngine instance = new AdEngine();
    }
}
