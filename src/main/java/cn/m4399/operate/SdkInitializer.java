/*
 * Runs the SDK start-up chain, whose asynchronous steps each hand off to the next. init configures
 * OperateSdk, applies debug setup and loads the native library. It then loads configuration, and
 * on success checkUpgradeThenShow optionally checks for an upgrade through UpgradeCheckCallback.
 * showNoticeThenComplete optionally shows a notice dialog, and completeInit loads the user, builds
 * the in-game UI, initializes recharge and optionally asks for login. The global listener is
 * fetched from OperateCenter for each report; failures report false with an empty User, and the
 * success path sets initialized just before reporting.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import cn.m4399.operate.guard.anti.AntiMonitor;

public class SdkInitializer {

    /**
     * The hidden-API step runs only when the API level is above 27.
     */
    private static final int HIDDEN_API_SDK_LEVEL = 27;
    /**
     * Becomes true only on the success path, right before the listener is told; failures leave it
     * unchanged.
     */
    public static boolean initialized;

    static {
        // Runs once, when the class is first loaded.
        OperateSdk.log(SessionManager.VERSION, "release");
    }


    /**
     * Exception and UnsatisfiedLinkError are caught, so a failed load returns false to init.
     */
    private boolean loadNativeLibrary() {
        try {
            System.loadLibrary("m4399OperateSDKNative");
            return true;
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Both branches end in showNoticeThenComplete, either directly or after the upgrade check
     * responds.
     */
    private void checkUpgradeThenShow(final Activity activity, final GameConfig.GameInfo gameInfo) {
        // Is init inner upgrade?
        if (gameInfo.upgradeOnInit) {
            // Check whether have new version, async
            cn.m4399.operate.upgrade.UpgradeManager.check(new UpgradeCheckCallback(this, activity, gameInfo));
        } else {
            showNoticeThenComplete(activity, gameInfo);
        }
    }

    /**
     * <p>
     * 初始化接口，必须需要传入一个有效的 Activity 引用
     *
     * @param activity 有效的 Activity 引用
     * @param config   包含 SDK 相关参数
     */
    public void init(Activity activity, final OperateCenterConfig config) {
        final SessionManager session = SessionManager.getInstance();

        OperateSdk.Options opt = new OperateSdk.Options(activity.getApplicationContext());
        opt.setAppId(config.getGameKey())
                .setSdkVersion(SessionManager.VERSION)
                .setSdkLabel(ResUtils.getStringById(ResUtils.getStringId("m4399_ope_init_prompt_sdk_name")))
                .setSdkName(SessionManager.SDK_NAME)
                .setSdkBuildType("release")
                .setAuthority("operate")
                .setUserAgent(buildUserAgent(activity))
                .setNetworkTimeout(ResUtils.getStyleId("m4399TranslucentFullscreenActivityTheme"))
                .setCacheSize(ResUtils.getAnimId("m4399_ope_support_slide_in_right"))
                .setThreadPriority(ResUtils.getAnimId("m4399_ope_support_slide_out_left"))
                .setConnectTimeout(ResUtils.getAnimId("m4399_ope_support_slide_in_left"))
                .setReadTimeout(ResUtils.getAnimId("m4399_ope_support_slide_out_right"))
                .setWriteTimeout(ResUtils.getStyleId("m4399.Anim.Slide"))
                .setEnableLog(OperateCenter.getInstance().getConfig().compatNotch())
                .setDebuggable(true);
        OperateSdk.initialize(opt);

        new DebugSetup().apply(activity, config.isDebugEnabled());

        // Hidden-API handling runs before the native library loads and the configuration request
        // starts.
        if (SdkInfo.apiLevel > HIDDEN_API_SDK_LEVEL) {
            disableHiddenApiWarning();
        }

        final OperateCenter.OnInitGloabListener listener = getInitListener();

        // The library loads after OperateSdk is initialized. A failure reports immediately and
        // skips configuration loading entirely.
        if (!loadNativeLibrary()) {
            listener.onInitFinished(false, new User());
            return;
        }

        // Initialize environment and configurations of SDK.
        session.loadConfig(activity, new ResultConsumer<Void>() {
            @Override
            public void onResult(ApiResult<Void> result) {
                // On configuration failure the user sees a toast, the listener gets false, and
                // PackageUtils is notified; the chain stops here.
                if (!result.isSuccess()) {
                    ToastUtils.show(ResUtils.getStringId("m4399_ope_init_config_error"));
                    listener.onInitFinished(false, new User());

                    PackageUtils.onInitFailed(session.getContext());
                    return;
                }

                // Reads game info from the session after the load, so upgrade and notice flags
                // come from the configuration just fetched.
                checkUpgradeThenShow(activity, SessionManager.getInstance().getGameInfo());
            }
        });
    }

    private OperateCenter.OnInitGloabListener getInitListener() {
        return OperateCenter.getInstance().getOnInitGloabListener();
    }

    void showNoticeThenComplete(Activity activity, GameConfig.GameInfo gameInfo) {
        final OperateCenter.OnInitGloabListener listener = getInitListener();
        if (gameInfo.showNotice) {
            Dialog dlg = new NoticeDialog(activity, "http://" + gameInfo.noticeUrl, gameInfo.noticeTitle, gameInfo.noticeMessage);
            dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    completeInit(activity, listener);
                }
            });
            dlg.show();
        } else { // Has no notice
            completeInit(activity, listener);
        }
    }

    /** The play-time watch: one per process, as a recreated game Activity inits again. */
    private static AntiMonitor antiMonitor;

    /**
     * The monitor is created only once per process, because the static field survives later
     * SdkInitializer instances.
     */
    private void completeInit(final Activity activity, final OperateCenter.OnInitGloabListener listener) {
        final SessionManager session = SessionManager.getInstance();
        // The play-time watch follows the user from this first load on (login, refresh, logout)
        if (antiMonitor == null) {
            antiMonitor = new AntiMonitor(session.getUserObservable());
            // Initialized before loadUser starts, so the monitor observes the user from the first
            // load onward.
            antiMonitor.init();
        }

        session.loadUser(activity, new ResultConsumer<UserInfo>() {
            @Override
            public void onResult(ApiResult<UserInfo> result) {
                final UserInfo info = result.getData();

                // Everything from here on runs inside the user callback, after the user load has
                // answered.
                new InitMessage().show();

                // Add listener for screenshot
                new ScreenshotShareHelper().registerScreenshotObserver(activity);

                // The float ball, in the config's pop-logo style and position
                FloatBallView ball = PingIndicatorView.newBuilder(activity).setLogoStyle(OperateCenter.getInstance().getConfig().getPopLogoStyle()).build();
                ball.setListener(new UserCenterOpener(activity, ball));
                ball.restorePosition();
                ball.showBall();
                // The ball is stored on the session's float window so other code can reach it.
                SessionManager.getInstance().floatWindow().ball = ball;

                // Init local recharge interface
                RechargeManager.getInstance().init(SessionManager.getInstance().getConfig().optJSONObject("pay_config"));

                /* Not logged in, show login dialog */
                if (!info.isLoggedIn() && SessionManager.getInstance().getGameInfo().loginOnInit) {
                    LoginDialogs.show(activity, new ResultConsumer<Void>() {

                        @Override
                        public void onResult(ApiResult<Void> result) {
                            initialized = true;
                            listener.onInitFinished(info.isLoggedIn(), info.toUser());
                        }
                    });
                } else {
                    initialized = true;
                    listener.onInitFinished(info.isLoggedIn(), info.toUser());
                }
            }
        });
    }

    /**
     * Reads server_environment_key, defaulting to 0. A value of 1 appends " Environment:Test", 2
     * appends " Environment:Lct", and any other value keeps the base agent.
     */
    private String buildUserAgent(Context context) {
        int env = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("server_environment_key", 0);
        String userAgent = "sampleandroid SampleGameSDK";
        if (env == 1) {
            userAgent = userAgent + " Environment:Test";
        } else if (env == 2) {
            userAgent = userAgent + " Environment:Lct";
        }
        return userAgent;
    }

    /**
     * Uses reflection to set ActivityThread's mHiddenApiWarningShown to true for the current
     * process. Any Throwable, such as a missing class or field, is swallowed, and init continues.
     */
    private void disableHiddenApiWarning() {
        try {
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> packageConstructor = clazz.getDeclaredConstructor(String.class);
            packageConstructor.setAccessible(true);

            Class<?> activityThreadClazz = Class.forName("android.app.ActivityThread");
            Method getActivityThreadMethod = activityThreadClazz.getDeclaredMethod("currentActivityThread");
            getActivityThreadMethod.setAccessible(true);
            Object activityThread = getActivityThreadMethod.invoke(null);

            Field mHiddenApiWarningShown = activityThreadClazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable ignored) {
            // best effort only
        }
    }
}
