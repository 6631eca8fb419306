package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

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
        this.activity = activity;
        RequestBuilder.create().url(CONFIG_URL)
                .param("gamekey", OperateSdk.getOptions().appId)
                .param("sdk_version", VERSION)
                .execute(GameConfig.class, new ResultConsumer<GameConfig>() {
                    @Override
                    public void onResult(ApiResult<GameConfig> result) {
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
                        user = result.isSuccess() ? result.getData() : new UserInfo();
                        user.save();
                        session.loggedIn = user.isLoggedIn();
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
        return gameConfig == null ? new JSONObject() : gameConfig.config;
    }

    public GameConfig getGameConfig() {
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

    // acc: the app config and the game under the names the account files call
    public AppConfig getAppConfig() {
        return new AppConfig(getConfig().optJSONObject("app_config"));
    }

    public GameConfig getGame() {
        return getGameConfig();
    }

    // upg: the host activity under the name the upgrade and banner code call
    public Activity getCurrentActivity() {
        return activity;
    }

    // rec: the pay account data and the coupon page's delayed coupons
    private final cn.m4399.operate.coupon.DelayedCouponManager couponManager =
            new cn.m4399.operate.coupon.DelayedCouponManager();

    /** The game's account data for the pay server, or null before the init config is loaded. */
    public PayAccountData getAccountData() {
        return gameConfig == null ? null : new PayAccountData(gameConfig);
    }

    /** Whether a user is logged in whose account can pay. */
    public boolean isAccountReady() {
        return isReady() && user.isLoggedIn();
    }

    public cn.m4399.operate.coupon.DelayedCouponManager getCouponManager() {
        return couponManager;
    }

    // acc: the user store and the user members that the account files call
    public UserStore getUserStore() {
        return new UserStore();
    }

    public void saveUser(UserInfo userInfo) {
        user = userInfo;
        user.save();
        session.loggedIn = user.isLoggedIn();
    }

    /** Ends the session: the user is reset, on the device too. */
    public void clear() {
        user.reset();
        session.loggedIn = false;
    }
}
