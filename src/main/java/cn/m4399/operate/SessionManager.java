package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import cn.m4399.operate.support.network.RequestBuilder;

/**
 * The SDK's state for one start: the host activity, the init config from the server and the
 * current user.
 */
public class SessionManager {
    public static final String TAG = "OperateSDK";
    public static final String VERSION = "1.0.0";
    public static final String SDK_NAME = "operate";
    private static final String CONFIG_URL = "https://m.api.example/openapiv2/config-init.html";
    private static final String USER_URL = "https://m.api.example/openapiv2/oauth-userInfo.html";
    /**
     * The only instance. getInstance, get, instance and getSessionHolder all return it.
     */
    private static final SessionManager INSTANCE = new SessionManager();

    private final Session session = new Session();
    private Activity activity;
    private GameConfig gameConfig;
    private UserInfo user = new UserInfo();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public static SessionManager get() {
        return INSTANCE;
    }

    public static SessionManager instance() {
        return INSTANCE;
    }

    public static SessionManager getSessionHolder() {
        return INSTANCE;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getSdkVersion() {
        return VERSION;
    }

    public static String sdkVersion() {
        return VERSION;
    }

    /**
     * Loads the init config for the game key in the SDK's options.
     */
    public void loadConfig(Activity activity, final ResultConsumer<Void> consumer) {
        // The activity is kept even when the config load fails.
        this.activity = activity;
        RequestBuilder.create().url(CONFIG_URL)
                .param("gamekey", OperateSdk.getOptions().appId)
                .param("sdk_version", VERSION)
                .execute(GameConfig.class, new ResultConsumer<GameConfig>() {
                    @Override
                    public void onResult(ApiResult<GameConfig> result) {
                        // A failed load leaves the previous gameConfig, which stays null on the
                        // first start, so isReady() stays false. The consumer is told either way.
                        if (result.isSuccess()) {
                            gameConfig = result.getData();
                        }
                        consumer.onResult(new ApiResult<Void>(result));
                    }
                });
    }

    /**
     * Loads the saved user and asks the server whether its session still holds. The consumer always
     * gets a user: the server's one, or one that is not logged in.
     */
    public void loadUser(Activity activity, final ResultConsumer<UserInfo> consumer) {
        UserInfo saved = UserStore.load();
        RequestBuilder.create().url(USER_URL)
                .param("gamekey", OperateSdk.getOptions().appId)
                .param("uid", saved.uid)
                .param("state", saved.state)
                .execute(UserInfo.class, new ResultConsumer<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        // Setting uid and server from the saved user first means that saveUser
                        // keeps the saved server when the server answers with the same uid.
                        user.uid = saved.uid;
                        user.server = saved.server;
                        // On failure the user is replaced by a fresh UserInfo and that is saved,
                        // so the device no longer holds the old login.
                        saveUser(result.isSuccess() ? result.getData() : new UserInfo());
                        consumer.onResult(new ApiResult<>(result, user));
                    }
                });
    }

    public Context getContext() {
        return OperateSdk.getAppContext();
    }

    public boolean isReady() {
        return gameConfig != null;
    }

    public Session getSession() {
        return session;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public JSONObject getConfig() {
        // While no config is loaded, a new empty object is returned on each call, and writes to it
        // are lost.
        return gameConfig == null ? new JSONObject() : gameConfig.config;
    }

    public GameConfig getGameConfig() {
        // As with getConfig, a fresh GameConfig is returned while none is loaded, so its gameInfo
        // and settings are whatever a new GameConfig holds.
        return gameConfig == null ? new GameConfig() : gameConfig;
    }

    public GameConfig.GameInfo getGameInfo() {
        return getGameConfig().gameInfo;
    }

    public Settings getSettings() {
        return getGameConfig().settings;
    }

    public UserInfo getUser() {
        return user;
    }

    public UserInfo user() {
        return user;
    }

    public UserInfo getUserInfo() {
        return user;
    }

    public UserInfo getCurrentUser() {
        return user;
    }

    public boolean isLogin() {
        return user.isLoggedIn();
    }

    public boolean isLoggedIn() {
        return user.isLoggedIn();
    }

    /** Whether the user of this start is logged in. */
    public static class Session {
        public boolean loggedIn;
    }

    // The app config and the game under the names the account files call
    public AppConfig getAppConfig() {
        // optJSONObject gives null when the config has no "app_config" object, and that null goes
        // to AppConfig.
        return new AppConfig(getConfig().optJSONObject("app_config"));
    }

    public GameConfig getGame() {
        return getGameConfig();
    }

    // The host activity under the name the upgrade and banner code call
    public Activity getCurrentActivity() {
        return activity;
    }

    // The pay account data and the coupon page's delayed coupons
    private final cn.m4399.operate.coupon.DelayedCouponManager couponManager =
            new cn.m4399.operate.coupon.DelayedCouponManager();

    /** The game's account data for the pay server, or null before the init config is loaded. */
    public PayAccountData getAccountData() {
        // A new PayAccountData is built on each call.
        return gameConfig == null ? null : new PayAccountData(gameConfig);
    }

    /** Whether a user is logged in whose account can pay. */
    public boolean isAccountReady() {
        return isReady() && user.isLoggedIn();
    }

    public cn.m4399.operate.coupon.DelayedCouponManager getCouponManager() {
        return couponManager;
    }

    // The user store and the user members that the account files call
    public UserStore getUserStore() {
        return new UserStore();
    }

    /**
     * Puts the user's fields in the session's user, the one object that all who took it read; the
     * server the game set stays while the uid is the same. The user is saved.
     */
    public void saveUser(UserInfo userInfo) {
        // The server must be read before the fields are copied, because the copy overwrites uid
        // and server. With the user at uid "a" and server "s1": an incoming "a"/"s2" keeps "s1",
        // and an incoming "b"/"s2" takes "s2".
        String server = userInfo.uid.equals(user.uid) ? user.server : userInfo.server;
        // Only UserInfo's own declared fields are copied, and static ones are skipped. A final or
        // inaccessible instance field makes field.set throw, which ends here as
        // IllegalStateException.
        for (Field field : UserInfo.class.getDeclaredFields()) {
            try {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // Values go into the existing user object rather than replacing it, so
                    // everyone holding getUser() sees the new values.
                    field.set(user, field.get(userInfo));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        user.server = server;
        // The user is saved and loggedIn is set before observers are told, so observers read the
        // new state.
        user.save();
        session.loggedIn = user.isLoggedIn();
        onUserChanged();
    }

    /** Ends the session: the user is reset, on the device too. */
    public void clear() {
        // The user is reset, and onUserChanged then sets observedUid to "".
        user.reset();
        session.loggedIn = false;
        onUserChanged();
    }

    // Device info, user refresh and the user centre's state
    private DeviceProvider deviceProvider;
    private final java.util.Observable pingObservable = new java.util.Observable();
    private final CouponState couponState = new CouponState();
    private final UserCenterState userCenterState = new UserCenterState();

    private DeviceProvider deviceProvider() {
        // The DeviceProvider is created and init() is called on first use only.
        if (deviceProvider == null) {
            deviceProvider = new DeviceProvider();
            deviceProvider.init();
        }
        return deviceProvider;
    }

    /** The device info as the servers take it (JSON), with the current user's uid. */
    public String getDevice() {
        return deviceProvider().toJsonString();
    }

    public String device() {
        return getDevice();
    }

    public String getDeviceInfo() {
        return getDevice();
    }

    public String getDeviceId() {
        return deviceProvider().getDeviceIdentifier();
    }

    public String getUdid() {
        return deviceProvider().getUdid();
    }

    /** Ping times (ms, Integer) for the pages that show them. */
    public java.util.Observable getPingObservable() {
        return pingObservable;
    }

    public CouponState getCouponState() {
        return couponState;
    }

    public UserCenterState getUserCenterState() {
        return userCenterState;
    }

    /**
     * Asks the server for the current user again; on success its fields are taken and saved. With
     * refresh the server is asked to read the user afresh rather than from its cache.
     */
    public void refreshUser(boolean refresh, boolean silent, final ResultConsumer<UserInfo> consumer) {
        RequestBuilder.create().url(USER_URL)
                .param("gamekey", OperateSdk.getOptions().appId)
                .param("uid", user.uid)
                .param("state", user.state)
                .param("refresh", refresh ? "1" : "0")
                .execute(UserInfo.class, new ResultConsumer<UserInfo>() {
                    @Override
                    public void onResult(ApiResult<UserInfo> result) {
                        // On failure the user is left as it is, and the consumer gets the current
                        // user with the failed result.
                        if (result.isSuccess()) {
                            saveUser(result.getData());
                        }
                        consumer.onResult(new ApiResult<>(result, user));
                    }
                });
    }

    /** Ends this start of the SDK: the game is quitting. */
    public void destroy() {
        // Only the activity and the flag are cleared. The user and config stay, and isLogin reads
        // the user, not this flag.
        activity = null;
        session.loggedIn = false;
    }

    /** Whether a coupon came that the user has not been shown yet. */
    public static class CouponState {
        private boolean isNew;

        public boolean isNew() {
            return isNew;
        }

        public void setNew(boolean isNew) {
            this.isNew = isNew;
        }
    }

    /** Whether the user centre was closed by the user. */
    public static class UserCenterState {
        private boolean closed;

        public void setClosed(boolean closed) {
            this.closed = closed;
        }
    }

    // The device members the login and game-box callers use, and the refresh-token login
    private static final String REFRESH_URL = "https://m.api.example/openapiv2/oauth-getinfobyrefresh.html";

    /** The device info as the servers take it, with the given uid in place of the current user's. */
    public String getDeviceIdFor(String uid) {
        return deviceProvider().buildJsonWithUid(uid);
    }

    public String getDeviceId(String uid) {
        return getDeviceIdFor(uid);
    }

    public String buildDeviceInfo(String uid) {
        return getDeviceIdFor(uid);
    }

    public void setUdid(String udid) {
        deviceProvider().setUdid(udid);
    }

    public String getChannel() {
        return deviceProvider().getCanalIdentifier();
    }

    /** Logs in with a refresh token (from the game box or a quick login) for the device of the uid. */
    public void refreshSession(String refreshToken, String uid, ResultConsumer<cn.m4399.operate.account.OauthModel> consumer) {
        RequestBuilder.post().url(REFRESH_URL)
                .param("refresh_token", refreshToken)
                .param("device", getDeviceIdFor(uid))
                .execute(cn.m4399.operate.account.OauthModel.class, consumer);
    }

    public void requestRefresh(String refreshToken, String uid, ResultConsumer<cn.m4399.operate.account.OauthModel> consumer) {
        refreshSession(refreshToken, uid, consumer);
    }

    // The under-age tip switch, the user refresh, the foreign-user page's listener, the app info
    private final RealNameConfig realNameConfig = new RealNameConfig();
    private OperateCenter.NameAuthSuccessListener nameAuthListener;

    public RealNameConfig getRealNameConfig() {
        return realNameConfig;
    }

    public SessionManager getUserManager() {
        return this;
    }

    /** Reads the current user afresh from the server; nobody waits for the answer. */
    public void refresh() {
        refreshUser(true, true, new ResultConsumer<UserInfo>() {
            @Override
            public void onResult(ApiResult<UserInfo> result) {
            }
        });
    }

    /** The listener of the real-name job that the foreign-user page finishes, or null. */
    public OperateCenter.NameAuthSuccessListener nameAuthListener() {
        return nameAuthListener;
    }

    public void setNameAuthListener(OperateCenter.NameAuthSuccessListener listener) {
        nameAuthListener = listener;
    }

    /** The SDK's options: appId is the game key. */
    public OperateSdk.Options getAppInfo() {
        return OperateSdk.getOptions();
    }

    /** Whether the under-age tip comes before the real-name request; it is shown once per start. */
    public static class RealNameConfig {
        private boolean underAgeTipEnabled = true;

        public boolean isUnderAgeTipEnabled() {
            return underAgeTipEnabled;
        }

        public void setUnderAgeTipEnabled(boolean enabled) {
            underAgeTipEnabled = enabled;
        }
    }

    // The card pages' over-amount mode, as the recharge settings hold it
    public boolean isMultiMode() {
        return RechargeSettings.getInstance().isSupportExcess();
    }

    // The user Observable that the anti-addiction monitor watches, the app's foreground
    // state, the game's exit, the float ball's place, the logout's cache and the heartbeat's ptid
    private final java.util.Observable userObservable = new java.util.Observable() {
        @Override
        public void notifyObservers(Object arg) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and
            // setChanged is protected, so it has to be called from a subclass.
            setChanged();
            super.notifyObservers(arg);
        }
    };
    private String observedUid = "";
    private final FloatWindow floatWindow = new FloatWindow();
    private final CacheManager cacheManager = new CacheManager();

    /** Tells the user's observers of each change of the user (load, login, refresh, logout). */
    public java.util.Observable getUserObservable() {
        return userObservable;
    }

    private void onUserChanged() {
        userObservable.notifyObservers(user);
        // This runs after the observers are told. If "b" logs in while "a" was the last user told
        // of, isSessionActive() is false during the notification and true afterwards.
        observedUid = user.isLoggedIn() ? user.uid : "";
    }

    /** While the observers are told, whether the logged-in user is the one they were told of last. */
    public boolean isSessionActive() {
        return user.isLoggedIn() && user.uid.equals(observedUid);
    }

    /** Whether no screen of the app is in the foreground. */
    public boolean isBackground() {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        android.app.ActivityManager.getMyMemoryState(info);
        // A larger importance value means less visible. A process that is merely visible
        // (IMPORTANCE_VISIBLE) already counts as background.
        return info.importance > android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public SessionManager lifecycle() {
        return this;
    }

    /** The game quits: its screen is finished and the process ends. */
    public void onExit() {
        PackageUtils.exitApp(activity);
    }

    public FloatWindow floatWindow() {
        return floatWindow;
    }

    /**
     * The float ball init shows, its place on the screen and its show; before init has shown it the
     * place is (0, 0), which the anti-addiction dialogs take as no float ball.
     */
    public static class FloatWindow {
        FloatBallView ball;

        public android.util.Pair<Integer, Integer> position() {
            // (0, 0) is what callers read as "no float ball".
            return ball == null ? new android.util.Pair<>(0, 0) : new android.util.Pair<>(ball.getPosX(), ball.getPosY());
        }

        public void showFloat() {
            if (ball != null) {
                ball.showBall();
            }
        }
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /** What the servers left for the session: the cookies of the SDK's requests and web pages. */
    public static class CacheManager {
        public void clear() {
            // Java cookies are cleared only when the default handler is a CookieManager. Any other
            // handler is left as it is.
            if (java.net.CookieHandler.getDefault() instanceof java.net.CookieManager) {
                ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().removeAll();
            }
            // A null callback means the WebView cookies are removed without waiting for or
            // reporting the result.
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
        }
    }

    public SdkState sdkInfo() {
        return new SdkState();
    }

    /** The start's options as the heartbeat sends them: ptid is the channel the game came from. */
    public class SdkState {
        /**
         * options points back to the same object, so callers that read sdkInfo().options.ptid get
         * this ptid.
         */
        public final SdkState options = this;
        /**
         * Reading the channel creates and inits the DeviceProvider if it doesn't exist yet.
         */
        public final String ptid = getChannel();
    }
}
