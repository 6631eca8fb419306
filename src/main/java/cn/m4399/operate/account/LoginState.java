package cn.m4399.operate.account;

import cn.m4399.operate.PrefsManager;
import cn.m4399.operate.UserStore;

/**
 * The login state kept on the device beside the session: the quick-login choice of the game, and
 * the account of the last login of the types that persist it.
 */
class LoginState {
    private static final String PREFS = "m4399_ope_login_state";
    private static final String KEY_QUICK_LOGIN = "LoginState.KEY_QUICK_LOGIN";
    private static final String KEY_LAST_UID = "LoginState.KEY_LAST_UID";

    static void setQuickLogin(boolean enabled) {
        // Written through PrefsManager.putBoolean, not into the PREFS store the last uid uses.
        PrefsManager.putBoolean(KEY_QUICK_LOGIN, enabled);
    }

    static void saveUser(UserStore store) {
        // The uid comes from the stored user; before init that is an empty User's.
        PrefsManager.of(PREFS).put(KEY_LAST_UID, store.toUser().getUid()).apply();
    }
}
