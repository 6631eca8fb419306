package cn.m4399.operate;

import android.app.Activity;

/**
 * The one-key login of the operators whose SDK no file of the code joins (China Mobile, China
 * Telecom): it can't fetch the number, so every step answers that this operator is not
 * supported, and the login goes on the usual way.
 */
class OneKeyLoginService implements Channel {
    /**
     * Every step reports this code with the normal login error text, so callers get one reason for
     * any call.
     */
    private static final long NOT_SUPPORTED = 80103L;

    private String message() {
        return ResUtils.getStringById(ResUtils.getStringId("m4399_login_error_normal"));
    }

    @Override
    public boolean isInitialized() {
        // Always false: init never succeeds for these operators.
        return false;
    }

    @Override
    public void init(ClientConfig config, ResultListener listener) {
        listener.onResult(NOT_SUPPORTED, message());
    }

    @Override
    public PreLoginStatus getPreLoginStatus() {
        // The status carries the same code as the other steps, with empty strings for the rest.
        return new PreLoginStatus(NOT_SUPPORTED, "", "");
    }

    @Override
    public String getName() {
        // The name comes from the detected operator, not a fixed value, because this class serves
        // more than one operator.
        return OperatorType.detect().name();
    }

    @Override
    public void login(ResultListener listener) {
        listener.onResult(NOT_SUPPORTED, message());
    }

    @Override
    public void loginWithNegotiation(Activity activity, ClientConfig config, NegotiationListener negotiationListener,
                                     LoginListener loginListener, NegotiationConfig negotiationConfig) {
        SdkManager.notifyLoginFailure(loginListener, NOT_SUPPORTED, message());
    }

    @Override
    public void onAccountNegotiated(String result) {
        // No listener is passed in here, so the failure goes to the one SdkManager holds as
        // pending.
        SdkManager.notifyLoginFailure(SdkManager.getInstance().getPendingLoginListener(), NOT_SUPPORTED, message());
    }
}
