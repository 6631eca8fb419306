/*
 * Static entry points for the one-key login, each forwarding its arguments to the process-wide
 * SdkManager instance.
 */
package cn.m4399.operate;

import android.app.Activity;

/**
 * The one-key login's calls, on the process-wide SdkManager.
 */
public class QuickLogin {
    public static void init(InitParams initParams, ChannelConfig channelConfig, ResultListener listener) {
        SdkManager.getInstance().init(initParams, channelConfig, listener);
    }

    public static void checkSupport(ResultListener listener) {
        // Support is checked by running SdkManager's login, so the answer comes through that
        // listener's result.
        SdkManager.getInstance().login(listener);
    }

    public static void startLogin(Activity activity, LoginListener loginListener,
                                  NegotiationConfig negotiationConfig, NegotiationListener negotiationListener) {
        SdkManager.getInstance().loginWithNegotiation(activity, loginListener, negotiationConfig, negotiationListener);
    }
}
