/*
 * Drives the SDK login as a process-wide singleton. login, switchAccount and loginWithUser record
 * the host activity, the login type and a one-shot result callback, then start a route through the
 * server, the game box, the quick login screen or the login web page. Each route ends in
 * onAuthResult, which syncs and activates the user when needed, saves the session and history, and
 * answers through notifyCallback. notifyCallback maps the server code to the code the game sees
 * and clears the callback, so a second answer for the same login is only logged. Starting a new
 * login overwrites the state of an unfinished one.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.SessionManager;
import cn.m4399.operate.PrefsManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.account.notice.NoticeManager;
import cn.m4399.operate.component.BannerBubble;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.ProgressDialog;

import java.lang.ref.WeakReference;

public class LoginManager {
    private static final String KEY_USE_QUICK_LOGIN = "Login.KEY_USE_QUICK_LOGIN";

    private static final LoginManager INSTANCE = new LoginManager();

    /**
     * One-shot receiver of the login result; notifyCallback clears it before calling it.
     */
    private ResultConsumer<UserInfo> loginCallback;
    /**
     * Held weakly so that a pending login does not keep the host activity alive; loginWithAuth and
     * showGreeting read it back.
     */
    private WeakReference<Activity> activityRef;
    /**
     * One of the AccountFacade TYPE_ values; onLoginSuccess saves LoginState only for the account,
     * relogin, refresh, auto login and oauth types.
     */
    private int loginType;
    /**
     * Title of the login web page, set by login and switchAccount; loginWithUser leaves the
     * previous value in place.
     */
    private int titleResId;

    // Handle login callback (login successfully or canceled).
    void onAuthResult(final ApiResult<OauthModel> result) {
        // A result counts as a login only when it has data whose user is logged in. Otherwise the
        // game is answered first, with an empty UserInfo when there is no data, and any user that
        // did come back is still saved.
        final OauthModel info = result.getData();
        if (info != null && info.user.isLoggedIn()) {
            loginWithAuth(info);
        } else {  // Failed or cancelled.
            notifyCallback(new ApiResult<UserInfo>(result, info == null ? new UserInfo() : info.user));

            if (info != null) {
                SessionManager.getInstance().saveUser(info.user);
            }
        }
    }

    /**
     * Quick login stays on until disableQuickLogin stores false, which LoginWebFragment does after
     * a web login ends without verification.
     */
    boolean isQuickLoginEnabled() {
        return PrefsManager.getBoolean(KEY_USE_QUICK_LOGIN, true);
    }

    static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param activity 宿主 Activity
     * @param logout   登录类型
     * @param callback 登录结果回调
     */
    public void switchAccount(final Activity activity, int logout, ResultConsumer<UserInfo> callback) {
        activityRef = new WeakReference<>(activity);
        loginType = logout;
        titleResId = ResUtils.id("m4399_ope_account_switch");
        loginCallback = callback;

        // When the game box is installed and switching is enabled in the app config, the switch is
        // left to the game box. Otherwise the web login info is fetched with false as the first
        // argument, whereas login passes true.
        if (canUseGameBoxSwitch()) {
            openGameBox(activity, "com.m4399.gamecenter.action.SWITCH_USER");
        } else {
            final Dialog dialog = ProgressDialog.show(
                    activity, ResUtils.id("m4399_ope_loading"));
            final OauthRequester request = new OauthRequester();

            request.requestWebLogin(false,
                    new ResultConsumer<OauthModel>() {
                        @Override
                        public void onResult(ApiResult<OauthModel> result) {
                            if (result.isSuccess()) {
                                OauthModel info = result.getData();
                                // With quick login on, the third-party switch is checked first
                                // through ActivationCallback; without it, the login URL is
                                // validated and opened in the web page. In both branches the
                                // chosen route dismisses the progress dialog later.
                                if (isQuickLoginEnabled()) {
                                    runVerifiedLogin(activity, dialog, request, info);
                                } else {
                                    requestAuthorize(activity, dialog, info.webMainUrl,
                                            info.webBackupUrl, request);
                                }
                            } else {
                                notifyCallback(new ApiResult<UserInfo>(result));
                                dismissDialog(activity, dialog);
                            }
                        }
                    });
        }
    }

    /**
     * Opens the game box flow in an OperateActivity that hosts GameBoxFragment, passing the action
     * under GameBoxAuthorizer.KEY_ACTION_OAUTH.
     */
    static void openGameBox(Activity activity, String action) {
        AbsActivity.launch(activity, OperateActivity.class)
                .fragment(GameBoxFragment.class)
                .extra(GameBoxAuthorizer.KEY_ACTION_OAUTH, action).start();
    }

    private boolean canUseGameBoxSwitch() {
        return ActivityUtils.isGameBoxInstalled()
                && SessionManager.getInstance().getAppConfig().switchEnabled;
    }

    /**
     * 登录
     * @param activity 宿主 Activity
     * @param logout   登录类型
     * @param callback 登录结果回调
     */
    void login(final Activity activity, int logout, ResultConsumer<UserInfo> callback) {
        activityRef = new WeakReference<>(activity);
        loginType = logout;
        titleResId = ResUtils.id("m4399_ope_account_login");
        loginCallback = callback;

        final Dialog dialog = ProgressDialog.show(activity,
                ResUtils.id("m4399_ope_loading"));
        final OauthRequester request = new OauthRequester();

        request.requestWebLogin(true,
                new ResultConsumer<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        if (result.isSuccess()) {
                            final OauthModel info = result.getData();
                            // Oauth info that is already successful ends the login at once; it is
                            // wrapped with code 20, the value of TYPE_ACCOUNT_LOGIN, together with
                            // the server's flag, message and data.
                            if (info.isSuccess()) {
                                onAuthResult(new ApiResult<OauthModel>(
                                        20,
                                        result.isSuccess(), result.getMessage(), result.getData()
                                ));
                                dismissDialog(activity, dialog);
                            } else if (canUseGameBoxSwitch()) { // 启动游戏盒的授权流程
                                openGameBox(activity, "com.m4399.gamecenter.action.OAUTH");
                                dismissDialog(activity, dialog);
                            } else {
                                if (isQuickLoginEnabled()) {
                                    runVerifiedLogin(activity, dialog, request, info);
                                } else {
                                    requestAuthorize(activity, dialog, info.webMainUrl,
                                            info.webBackupUrl, request);
                                }
                            }
                        } else {
                            notifyCallback(new ApiResult<UserInfo>(result));
                            dismissDialog(activity, dialog);
                        }
                    }
                });
    }

    /**
     * Saves LoginState for some login types, answers the game, then shows the greeting banner and
     * enables notices; TYPE_NORMAL and TYPE_SWITCH_USER skip the LoginState save.
     */
    private void onLoginSuccess(ApiResult<UserInfo> result) {
        if (loginType == AccountFacade.TYPE_ACCOUNT_LOGIN
                || loginType == AccountFacade.TYPE_RELOGIN
                || loginType == AccountFacade.TYPE_REFRESH
                || loginType == AccountFacade.TYPE_AUTO_LOGIN
                || loginType == AccountFacade.TYPE_OAUTH) {
            LoginState.saveUser(SessionManager.getInstance().getUserStore());
        }

        notifyCallback(result);

        // 登录成功之后展示问候 banner
        showGreeting(result.getData());
        NoticeManager.getInstance().setEnabled(true);
    }

    private void runVerifiedLogin(Activity activity, Dialog dialog, OauthRequester request,
                                  OauthModel info) {
        // The same QuickLoginFlow is handed to ActivationCallback so that, after the switch check,
        // the callback can show the quick login screen itself.
        final QuickLoginFlow activateDialog = new QuickLoginFlow();
        activateDialog.checkThirdLoginSwitch(new ActivationCallback(
                this, activateDialog, activity, info, dialog, request));
    }

    void disableQuickLogin() {
        PrefsManager.putBoolean(KEY_USE_QUICK_LOGIN, false);
    }

    /**
     * 以指定用户登录
     * @param activity 宿主 Activity
     * @param userInfo 登录用户数据
     * @param logout   登录类型
     * @param callback 登录结果回调
     */
    public void loginWithUser(Activity activity, UserInfo userInfo, int logout,
                              ResultConsumer<UserInfo> callback) {
        // The activity is recorded even when the user is rejected. A rejected user gets CODE_ERROR
        // straight from the given callback, and the stored type and callback stay as they were.
        activityRef = new WeakReference<>(activity);

        if (!userInfo.isLoggedIn()) {
            callback.onResult(new ApiResult<>(ApiResult.CODE_ERROR, userInfo));
            return;
        }

        loginType = logout;
        loginCallback = callback;

        // The given user is exchanged for oauth info, which then takes the normal onAuthResult
        // path.
        new OauthRequester().requestOauth(userInfo, new ResultConsumer<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                onAuthResult(result);
            }
        });
    }

    final void openLoginWeb(Activity activity, String url) {
        HtmlFragment.newBuilder().fragment(LoginWebFragment.class).title(titleResId).url(url)
                .start(activity, OperateActivity.class);
    }

    private void loginWithAuth(OauthModel info) {
        // If the host activity is gone, the login ends with code 3 and an empty user;
        // notifyCallback maps code 3 to 25.
        final Activity activity = activityRef.get();
        if (!ActivityUtils.isAlive(activity)) {
            notifyCallback(new ApiResult<UserInfo>(
                    3, false,
                    ResUtils.id("m4399_error_broken_state"),
                    new UserInfo()));
            return;
        }

        // A user that needs syncing goes through the sync dialog, and the dialog's result replaces
        // the server's user.
        if (info.needsSync()) {
            new SyncUserHelper().showSyncDialog(activity, info,
                    new ResultConsumer<UserInfo>() {
                        @Override
                        public void onResult(ApiResult<UserInfo> result) {
                            handleLoginResult(activity, result);
                        }
                    });
        } else {
            // Need not to activate
            handleLoginResult(activity, new ApiResult<>(
                    ApiResult.CODE_SUCCESS, info.user));
        }
    }

    /**
     * A failure answers the game. A success saves the user to the session and puts its name at the
     * head of the history, then finishes the login directly or after activation. Both saves happen
     * before activation, so a user whose activation fails is still saved.
     */
    private void handleLoginResult(
            final Activity activity, ApiResult<UserInfo> result) {
        if (!result.isSuccess()) {
            notifyCallback(result);
            return;
        }

        UserInfo userInfo = result.getData();

        // Save user.
        SessionManager.getInstance().saveUser(userInfo);
        // Update login history account.
        AccountHistory.saveHistoryAccount(userInfo.name);

        if (userInfo.activated) {
            onLoginSuccess(result);
        } else {
            new Activation().activate(activity, userInfo,
                    new ResultConsumer<UserInfo>() {
                        @Override
                        public void onResult(ApiResult<UserInfo> result) {
                            if (!result.isSuccess()) {
                                notifyCallback(result);
                                return;
                            }
                            // The session's user, which took the login's fields, takes the activation too.
                            SessionManager.getInstance().getUser().setActivated(result.getData().activated);
                            onLoginSuccess(result);
                        }
                    });
        }
    }

    /**
     * Validates the two strings with the server to get the login page URL, then either opens that
     * page or answers the game with the failure; the progress dialog is dismissed in both cases.
     */
    final void requestAuthorize(final Activity activity, final Dialog dialog,
                                String account, String password, OauthRequester request) {
        request.validateLoginUrl(account, password,
                new ResultConsumer<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        if (result.isSuccess()) {
                            openLoginWeb(activity, result.getData());
                        } else {
                            notifyCallback(new ApiResult<UserInfo>(result));
                        }

                        dismissDialog(activity, dialog);
                    }
                });
    }

    /**
     * Dismissal is skipped when the activity is gone, and any exception from dismiss is printed
     * instead of thrown.
     */
    void dismissDialog(Activity activity, Dialog dialog) {
        if (ActivityUtils.isAlive(activity)) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 展现登录成功后登录问候提示。
     */
    private void showGreeting(UserInfo userInfo) {
        final TextView greeting = (TextView) OperateSdk.inflateLayout(
                ResUtils.layout("m4399_ope_banner_login_greeting"));
        greeting.setText(userInfo.greeting);

        greeting.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the gravity check runs on the first draw only;
                // returning false cancels that frame so it is drawn again with the new gravity.
                greeting.getViewTreeObserver().removeOnPreDrawListener(this);
                // Text that wraps to more than one line is left-aligned.
                if (greeting.getLineCount() > 1) {
                    greeting.setGravity(Gravity.LEFT);
                }
                return false;
            }
        });

        // The banner appears after 1000 ms, and at that same point it is told to dismiss itself
        // 3000 ms later.
        final BannerBubble bubbleBar = BannerBubble.create().setView(greeting).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL)
                .setAnimation(android.R.style.Animation_Toast)
                .setWidth(activityRef.get().getResources().getDimensionPixelOffset(ResUtils.dimen("m4399_ope_login_banner_width")))
                .showDelayed(1000L);

        greeting.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubbleBar.dismissAfter(3000L);
            }
        }, 1000L);
    }

    void notifyCallback(ApiResult<UserInfo> result) {
        if (loginCallback != null) {
            // Transform result to callback.
            final int code;
            // Maps the server code to the code the game sees. Codes 0, 200 and 100 become 16, the
            // listed codes pass through, and any other code becomes 25. For example, a successful
            // result with code 200 arrives as 16 with success true.
            switch (result.getCode()) {
                case 0:
                case 200:
                case 100:
                    code = 16;
                    break;
                case 22:
                case 18:
                case 20:
                case 23:
                case 607:
                case 608:
                    code = result.getCode();
                    break;
                default:
                    code = 25;
                    break;
            }

            // Ensure called back once.
            ResultConsumer<UserInfo> callback = loginCallback;
            loginCallback = null;

            // Codes 607 and 608 are always reported as failures, even when the result itself
            // succeeded.
            callback.onResult(new ApiResult<>(code, code != 607 && code != 608
                    && result.isSuccess(), result.getMessage(), result.getData()));
        } else {
            Logger.warn("WARNING: Login callback is NULL!");
        }
    }
}
