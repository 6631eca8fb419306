/*
 * Single entry point for the SDK. init stores the channel config, loads client config and then
 * resolves a channel. login and loginWithNegotiation reload the config and resolve the channel
 * again before handing off to it. ChannelManager holds the resolved channel, which the status,
 * channel and negotiation calls read. For negotiated logins the listener is parked in
 * pendingLoginListener, so that negotiateAccount, called later, can report a failure when no
 * channel exists.
 */
package cn.m4399.operate;

import android.app.Activity;

public class SdkManager {
    private ChannelConfig config;
    /**
     * Shared with LoginCallback, which resolves channels through it directly.
     */
    final ChannelManager channelManager = new ChannelManager();
    private final ClientConfigLoader taskRunner = new ClientConfigLoader();
    /**
     * Set by ChannelLoginCallback just before a negotiated login starts, and read by
     * negotiateAccount.
     */
    LoginListener pendingLoginListener;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Without a resolved channel, returns a placeholder status carrying the same code that login
     * uses for an uninitialised SDK.
     */
    public PreLoginStatus getChannelStatus() {
        return channelManager.getCurrentChannel() != null
                ? channelManager.getCurrentChannel().getPreLoginStatus()
                : new PreLoginStatus(80103L, "UN", "");
    }

    public boolean isInited() {
        // Needs both the stored channel config and an application context.
        return config != null && OperateSdk.getAppContext() != null;
    }

    public Channel getChannel() {
        return channelManager.getCurrentChannel();
    }

    public LoginListener getPendingLoginListener() {
        return pendingLoginListener;
    }

    public void init(InitParams initParams, ChannelConfig channelConfig, final ResultListener listener) {
        // Stored before loading starts, so isInited can report true before the config load or
        // channel resolution has finished.
        this.config = channelConfig;
        Logger.logError("====== 1.0 Init SDK: %s, %s, %s", getSdkVersion(), initParams.describe(), channelConfig.getName());
        taskRunner.loadForInit(new ResultConsumer<ClientConfig>() {
            @Override
            public void onResult(ApiResult<ClientConfig> result) {
                if (result.isSuccess()) {
                    // The listener gets the resolver's code and message unchanged; the resolved
                    // channel is not passed on, and later calls fetch it from channelManager.
                    channelManager.resolveChannel(result.getData(), new ChannelCallback() {
                        @Override
                        public void onChannelResolved(long code, String message, Channel channel) {
                            listener.onResult(code, message);
                        }
                    });
                } else {
                    listener.onResult(result.getCode(), result.getMessage());
                }
            }
        });
    }

    public void login(final ResultListener listener) {
        if (!isInited()) {
            listener.onResult(80103L,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_login_error_not_inited")));
            return;
        }

        if (listener == null) {
            Logger.errorFormat("OnResultListener invalid, error code: %s", 2L);
            return;
        }

        // For each login the config is reloaded and the channel resolved again before the call is
        // delegated to the channel.
        taskRunner.loadForLogin(new ResultConsumer<ClientConfig>() {
            @Override
            public void onResult(ApiResult<ClientConfig> result) {
                if (result.isSuccess()) {
                    channelManager.resolveChannel(result.getData(), new ChannelCallback() {
                        @Override
                        public void onChannelResolved(long code, String message, Channel channel) {
                            Logger.warnFormat("====== 2.0 Login-%s canSupport",
                                    channel == null ? "None" : channel.getName());
                            if (code == 0L && channel != null) {
                                channel.login(listener);
                            } else {
                                listener.onResult(code, message);
                            }
                        }
                    });
                } else {
                    listener.onResult(result.getCode(), result.getMessage());
                }
            }
        });
    }

    public void loginWithNegotiation(Activity activity, LoginListener loginListener,
                                     NegotiationConfig negotiationConfig, NegotiationListener negotiationListener) {
        // Arguments are checked synchronously, and only a passing check starts the config load;
        // LoginCallback then carries the result through channel resolution into the negotiated
        // login.
        if (checkLoginArgs(activity, loginListener, negotiationConfig)) {
            taskRunner.loadForLogin(new LoginCallback(this, loginListener, activity,
                            negotiationListener, negotiationConfig));
        }
    }

    public void negotiateAccount(AccountData accountData) {
        Logger.warnFormat("======= Account Negotiation: %s", accountData);

        // A failure here goes to the listener parked by the last negotiated login; if there is
        // none, notifyLoginFailure only logs.
        if (channelManager.getCurrentChannel() == null) {
            notifyLoginFailure(pendingLoginListener, 100002L, ResUtils.getStringById(
                    ResUtils.getStringId("m4399_login_error_object_dead")));
        } else {
            channelManager.getCurrentChannel().onAccountNegotiated(accountData.getResult());
        }
    }

    private boolean checkLoginArgs(Activity activity, LoginListener loginListener,
                                   NegotiationConfig negotiationConfig) {
        // Checks run in the order listener, negotiation config, activity, initialisation, and the
        // first failure stops the rest. A null listener can only be logged, since there is nothing
        // to call back.
        if (loginListener == null) {
            Logger.errorFormat("OnLoginFinishedListener invalid, error code: %s", 2L);
            return false;
        }

        // 无效协商设置导致的失败
        if (negotiationConfig == null) {
            notifyLoginFailure(loginListener, 4L,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_login_error_invalid_negotiation")));
            return false;
        }

        if (!ActivityUtils.isValid(activity)) {
            // 无效Activity导致的失败
            notifyLoginFailure(loginListener, 1L,
                    "'Activity activity' invalid: null or is finishing");
            return false;
        }

        // SDK未初始化导致的失败
        if (!isInited()) {
            notifyLoginFailure(loginListener, 80103L,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_login_error_not_inited")));
            return false;
        }

        Logger.debugObject("====== 2.0 Login-Check args: OK ======");
        return true;
    }

    public String getChannelName() {
        return config.getName();
    }

    public static void notifyLoginFailure(LoginListener loginListener, long code, String message) {
        // A null listener is tolerated, since a pending listener may never have been set.
        if (loginListener != null) {
            // callback user
            loginListener.onLoginFinished(code, message, null);
        } else {
            Logger.debugFormat("OnLoginFinishedListener invalid, maybe disposed, error code: %s", code);
        }
    }

    public static String getSdkVersion() {
        return "2.3.0";
    }

    /**
     * The holder class gives lazy, thread-safe creation of the single instance the first time
     * getInstance touches it, through JVM class initialisation.
     */
    private static final class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();
    }
}
