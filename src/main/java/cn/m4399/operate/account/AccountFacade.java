package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.User;
import cn.m4399.operate.UserInfo;

/**
 * Public entry point into the account module. The TYPE_ constants are the login type values passed
 * as 'logout'/'countdown' and are checked in LoginManager.onLoginSuccess.
 */
public class AccountFacade {
    /**
     * TYPE_NORMAL and TYPE_SWITCH_USER do not persist LoginState on success; the types from 20 to
     * 24 do.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SWITCH_USER = 10;
    public static final int TYPE_ACCOUNT_LOGIN = 20;
    public static final int TYPE_AUTO_LOGIN = 21;
    public static final int TYPE_REFRESH = 22;
    public static final int TYPE_OAUTH = 23;
    public static final int TYPE_RELOGIN = 24;

    /**
     * 清除 session
     */
    public static void clearSession() {
        SessionManager.getInstance().clear();
    }

    /**
     * 打开切换用户
     */
    public static void switchAccount(Activity activity, int logout, ResultConsumer<UserInfo> callback) {
        LoginManager.getInstance().switchAccount(activity, logout, callback);
    }

    /**
     * 打开登录
     */
    public static void login(Activity activity, int countdown, ResultConsumer<UserInfo> callback) {
        LoginManager.getInstance().login(activity, countdown, callback);
    }

    /**
     * 获取当前用户
     *
     * @return 当前用户
     */
    public static User currentUser() {
        return SessionManager.getInstance().getUserStore().toUser();
    }

    /**
     * 用用户登录
     */
    public static void loginWithUser(Activity activity, UserInfo user, int logout, ResultConsumer<UserInfo> callback) {
        LoginManager.getInstance().loginWithUser(activity, user, logout, callback);
    }

    /**
     * 配置是否允许快速登录
     *
     * @param enabled 是否快速登录
     */
    public static void setQuickLoginEnabled(boolean enabled) {
        // Only sets LoginState; LoginManager.isQuickLoginEnabled reads a separate Settings key.
        LoginState.setQuickLogin(enabled);
    }

    /**
     * Logs the current user out: the server is told, the session is cleared, the login is offered
     * again and the game is told through onUserAccountLogout.
     */
    public static void logout() {
        LogoutHelper.logoutUser(true);
    }

    /**
     * 设置最近的账号
     *
     * @param account 账号
     */
    public static void saveLastAccount(String account) {
        final SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.getUserStore().setLastAccount(account);
    }
}
