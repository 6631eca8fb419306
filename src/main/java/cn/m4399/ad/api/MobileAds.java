package cn.m4399.ad.api;

import android.content.Context;

import cn.m4399.ad.advert.AdEngine;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.ad.support.AppContextHolder;
import cn.m4399.ad.support.j.ExceptionInterceptor;
import cn.m4399.ad.support.j.ReportFormatter;

import java.io.File;

/**
 * Entry of the ad SDK.
 */
public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Collects the init params and starts the SDK with them.
     */
    public static class Initializer {
        private final Context mAppContext;
        private AdOptions mOptions;
        private AdMedia mAdMedia;
        private AdRequest mAdRequest;

        public Initializer(Context context) {
            // Only the application context is kept, so no activity is held beyond its life.
            mAppContext = context.getApplicationContext();
        }

        public Initializer withOptions(AdOptions options) {
            mOptions = options;
            return this;
        }

        public Initializer withMedia(AdMedia adMedia) {
            mAdMedia = adMedia;
            return this;
        }

        public Initializer withRequest(AdRequest adRequest) {
            mAdRequest = adRequest;
            return this;
        }

        /**
         * Also saves the crashes whose trace names the SDK under cache/crash and uploads the ones
         * saved before; a later initialize that finds the crash capture in place leaves it as it is.
         */
        public void initialize() {
            // Set first, as the engine and AdMedia.getPkgName read the context.
            AppContextHolder.setContext(mAppContext);
            AdEngine engine = AdEngine.getInstance();
            engine.setup(this);
            engine.initSdk(this);
            // A repeated initialize keeps the handler already in place instead of wrapping it
            // again.
            if (Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionInterceptor) {
                return;
            }
            // Crash files go to cacheDir/crash. Only traces that name cn.m4399.ad are saved, and
            // they are uploaded to the crash endpoint.
            ExceptionInterceptor.install(new File(mAppContext.getCacheDir(), "crash").getPath(), "cn.m4399.ad",
                    "https://ad.adsdk.example/v2/ad/crash", new ReportFormatter());
        }

        public Context getAppContext() {
            return mAppContext;
        }

        public AdOptions getOptions() {
            return mOptions;
        }

        public AdMedia getAdMedia() {
            return mAdMedia;
        }

        public AdRequest getAdRequest() {
            return mAdRequest;
        }

        /**
         * No downloader is given at init; the host sets one with AdEngine.setDownloader.
         */
        public Downloader getDownloader() {
            return null;
        }

        /**
         * No callback is given at init; AdEngine.setVideoEndCallback sets one.
         */
        public String getVideoEndCallback() {
            return null;
        }
    }

    /**
     * Ads shown by the host's own views.
     */
    public static final class Native {

        /**
         * What the action of an ad does.
         */
        public enum ActionType {
            Play, Download, Open
        }
    }
}
