package cn.m4399.operate;

import android.app.Activity;

/**
 * One operator's one-key login.
 */
public interface Channel {
    PreLoginStatus getPreLoginStatus();

    String getName();

    void login(ResultListener listener);

    void loginWithNegotiation(Activity activity, ClientConfig config, NegotiationListener negotiationListener,
                              LoginListener loginListener, NegotiationConfig negotiationConfig);

    void onAccountNegotiated(String result);
}
