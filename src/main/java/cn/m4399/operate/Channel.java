package cn.m4399.operate;

import android.app.Activity;

/**
 * One operator's one-key login.
 */
public interface Channel {
    boolean isInitialized();

    /** Sets the channel up with the client config, then fetches the number: code 0 when it can log in. */
    void init(ClientConfig config, ResultListener listener);

    PreLoginStatus getPreLoginStatus();

    String getName();

    void login(ResultListener listener);

    void loginWithNegotiation(Activity activity, ClientConfig config, NegotiationListener negotiationListener,
                              LoginListener loginListener, NegotiationConfig negotiationConfig);

    void onAccountNegotiated(String result);
}
