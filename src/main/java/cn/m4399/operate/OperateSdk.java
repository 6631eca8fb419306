package cn.m4399.operate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.m4399.operate.support.network.ImageLoader;
import cn.m4399.operate.support.network.NetworkBootstrap;

/**
 * Static holder for the application context, options, game info and a shared thread pool.
 */
public class OperateSdk {
    private static final int DEFAULT_RETRY_COUNT = 3;
    // Bounds of the thread pool size.
    private static final int MIN_THREADS = 5;
    private static final int MAX_THREADS = 12;
    /**
     * Set only by the Options constructor, so it is in place before initialize() runs.
     */
    static Context appContext;
    private static Options options;
    private static GameInfo gameInfo;
    private static ExecutorService executor;

    public static void log(String TAG, String msg) {
        Logger.print(TAG, msg);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * In order to reuse common threads, return the executor reused.
     *
     * @return executor
     */
    public static ExecutorService getExecutor() {
        // Created on the first call and reused after that, so the pool size is fixed when the
        // first caller gets it.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(computeThreadCount());
        }

        return executor;
    }

    public static ImageLoader getNetworkClient() {
        return ImageLoader.getInstance();
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(appContext);
    }

    public static boolean isDebug() {
        // Case-insensitive, so "Debug" and "DEBUG" also count.
        return "debug".equalsIgnoreCase(options.sdkBuildType);
    }

    public static Options getOptions() {
        // Before initialize(), this returns a new Options with default fields (networkTimeout 0)
        // that is not stored. Changes made to it are lost.
        return options == null ? new Options(appContext) : options;
    }

    public static GameInfo getGameInfo() {
        // Without setGameInfo(), this returns a new GameInfo with empty strings that is not
        // stored.
        return gameInfo == null ? new GameInfo() : gameInfo;
    }

    /**
     * The range of pool' size is [5, 12].
     */
    private static int computeThreadCount() {
        // For example, 1 core gives 4, raised to 5; 2 cores give 8; 4 cores give 16, capped to 12.
        int proposalCount = 4 * Runtime.getRuntime().availableProcessors();
        if (proposalCount < MIN_THREADS) {
            return MIN_THREADS;
        } else {
            return Math.min(proposalCount, MAX_THREADS);
        }
    }

    public static void initialize(Options options) {
        // Once options and a context are in place, later calls do nothing, so their options are
        // never applied. Building Options already sets appContext.
        if (OperateSdk.options != null && appContext != null) {
            return;
        }

        Logger.debug("%s, %s", options, getGameInfo());
        OperateSdk.options = options;
        Logger.setDebuggable(options.debuggable);

        // Init network.
        NetworkBootstrap.init(appContext);
        // Init files downloader.
        Downloader2.registerCompletionReceiver(appContext);

        // Crash diagnostics start only when uploadCrash is set; it is false by default.
        if (options.uploadCrash) {
            Diagnostics.init();
        }
    }

    /**
     * Reset GameInfo
     *
     * @param gameInfo The game info.
     */
    public static void setGameInfo(GameInfo gameInfo) {
        OperateSdk.gameInfo = gameInfo;
    }

    public static int getNetworkTimeout() {
        return getOptions().networkTimeout;
    }

    public static View inflateLayout(int layoutId) {
        // With a null root, the layout parameters of the inflated root element are not applied.
        return LayoutInflater.from(appContext).inflate(layoutId, null);
    }

    public static String getVersionName() {
        return "1.1.0+37";
    }

    public static class Options {
        public String appId;
        /**
         * Authority of android platform
         */
        public String authority = "";
        public String sdkName;
        public String sdkLabel;
        public String channel;
        public String sdkVersion;
        public String sdkBuildType;
        private String mainDir;
        public String userAgent;
        /**
         * Upload crash info or not, false for default.
         */
        public boolean uploadCrash = false;
        /**
         * Ignore SSL errors or not. True for default.
         */
        public boolean ignoreSslError = true;
        /**
         * Debug mode or release mode.
         */
        public boolean debuggable;
        /**
         * The timeouts and cacheSize stay 0 unless set.
         */
        public int networkTimeout;
        public boolean enableLog;
        public int cacheSize;
        public int threadPriority;
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;
        /**
         * The name of a subfolder, resolved by getDownloadDir().
         */
        public String downloadDirName = "download";

        /**
         * Also stores the application context.
         *
         * @param appContext Object of application context.
         */
        public Options(Context appContext) {
            // Every construction overwrites the global context, including the fallback made by
            // getOptions().
            OperateSdk.appContext = appContext;
        }

        /**
         * Set true for debug. Set false for commercial.
         *
         * @param debuggable Switch for debug.
         */
        public Options setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        /**
         * Set ignore SSL error or not while request network.
         *
         * @param ignoreSslError Ignore SSL error or not.
         */
        public Options setIgnoreSslError(boolean ignoreSslError) {
            this.ignoreSslError = ignoreSslError;
            return this;
        }

        /**
         * Set the switch to upload crash info.
         *
         * @param uploadCrash Enable upload crash info or not.
         */
        public Options setUploadCrash(boolean uploadCrash) {
            this.uploadCrash = uploadCrash;
            return this;
        }

        public Options setThreadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        /**
         * Set the time of network timeout.
         *
         * @param networkTimeout Network timeout.
         */
        public Options setNetworkTimeout(int networkTimeout) {
            this.networkTimeout = networkTimeout;
            return this;
        }

        public Options setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Options setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Options setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * set to enable the log printer or not
         */
        public Options setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        public Options setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }


        /**
         * Set unique identification of application.
         *
         * @param appId Identification of application.
         */
        public Options setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Set authority of current application.
         *
         * @param authority Authority of current application.
         */
        public Options setAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        /**
         * Set main directory.
         *
         * @param mainDir The home directory to file store.
         */
        public Options setMainDir(String mainDir) {
            this.mainDir = mainDir;
            return this;
        }

        /**
         * Set to be debug or release.
         *
         * @param sdkBuildType debug or release mode of sdk.
         */
        public Options setSdkBuildType(String sdkBuildType) {
            this.sdkBuildType = sdkBuildType;
            return this;
        }

        /**
         * Set channel.
         *
         * @param channel The channel for sdk.
         */
        public Options setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Set name of sdk.
         *
         * @param sdkName Name of sdk.
         */
        public Options setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }

        /**
         * Set the name of sdk shown to the user.
         */
        public Options setSdkLabel(String sdkLabel) {
            this.sdkLabel = sdkLabel;
            return this;
        }

        /**
         * Set version of sdk.
         *
         * @param sdkVersion The version of sdk.
         */
        public Options setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Set User-Agent string.
         *
         * @param userAgent User-Agent.
         */
        public Options setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        @Override
        public String toString() {
            return "Options{"
                    + "appContext=" + appContext
                    + ", appId='" + appId + '\''
                    + ", authority='" + authority + '\''
                    + ", sdkName='" + sdkName + '\''
                    + ", sdkVersion='" + sdkVersion + '\''
                    + ", sdkBuildType='" + sdkBuildType + '\''
                    + ", mainDir='" + mainDir + '\''
                    + ", userAgent='" + userAgent + '\''
                    + ", uploadCrash=" + uploadCrash
                    + ", ignoreSslError=" + ignoreSslError
                    + ", debuggable=" + debuggable
                    + '}';
        }

        /**
         * Uses external app storage when it is available, else internal storage. The folder is not
         * created here.
         */
        public String getDownloadDir() {
            File baseDir = appContext.getExternalFilesDir(null);
            return new File(baseDir == null ? appContext.getFilesDir() : baseDir, downloadDirName).getAbsolutePath();
        }

        /**
         * Computed once and cached. sdkName must be set before the first call because it names the
         * folder, e.g. <files dir>/<sdkName>. If the folder cannot be created, the current value
         * is returned unchanged and the next call tries again.
         */
        public String getMainDir() {
            if (TextUtils.isEmpty(mainDir)) {
                File baseDir = appContext.getExternalFilesDir(null);
                if (baseDir == null) {
                    baseDir = appContext.getFilesDir();
                }

                if (FileUtils.ensureDirs(baseDir, new String[]{sdkName})) {
                    mainDir = baseDir.getAbsolutePath() + File.separator + sdkName;
                }
            }

            return mainDir;
        }
    }

    public static class GameInfo {
        public String name = "";
        public String id = "";
        public String state = "";

        public GameInfo setId(String id) {
            this.id = id;
            return this;
        }

        public GameInfo setName(String name) {
            this.name = name;
            return this;
        }

        public GameInfo setState(String state) {
            this.state = state;
            return this;
        }

        @Override
        public String toString() {
            return "She{"
                    + "name='" + name + '\''
                    + ", id='" + id + '\''
                    + ", state='" + state + '\''
                    + '}';
        }
    }
}
