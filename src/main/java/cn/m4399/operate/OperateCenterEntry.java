/*
 * Static entry points through which a game calls the SDK. Most methods first run guard checks (a
 * valid Activity, non-null arguments, SdkInitializer.initialized), each of which logs an error
 * under SessionManager.TAG when it fails. Only when all guards pass do they hand off to helpers
 * such as AccountFacade, GameBoxLauncher, UpgradeManager, PhoneBindChecker, RealNameFlow or
 * ComplaintHelper. The guards are joined with && so evaluation stops at the first failure, and
 * only that failure is logged. The guards differ by method: some skip the init check, some run no
 * checks, and only the login methods report a failed guard to their listener.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Map;

import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.realname.RealNameFlow;
import cn.m4399.operate.extension.ics.ComplaintHelper;
import cn.m4399.operate.main.bindphone.PhoneBindChecker;
import cn.m4399.operate.upgrade.UpgradeModel;
import cn.m4399.operate.upgrade.UpgradeManager;

public class OperateCenterEntry {

    /**
     * 初始化SDK
     *
     * @param act Activity
     * @param conf 对接信息类
     * @param callback 初始化回调
     */
    public static void init(Activity act, OperateCenterConfig conf, OperateCenter.OnInitGloabListener callback) {
        // All four guards must pass. Otherwise the method returns after logging, without calling
        // the callback. The callback is checked for null here but is not passed to SdkInitializer.
        if (checkActivity(act)
                && checkNotNull(conf, "OpeConfig config")
                && checkNotEmpty(conf.getGameKey(), "String OpeConfig.mGameKey")
                && checkNotNull(callback, "OperateCenter.OnInitGlobalListener listener")) {

            new SdkInitializer().init(act, conf);
        }
    }

    /**
     * 登录中心
     *
     * @param act Activity
     * @param callback 登录回调
     */
    public static void login(Activity act, OperateCenter.OnLoginFinishedListener callback) {
        // Returns first on a null listener, because the failure branch below has to call it.
        if (!checkNotNull(callback, "OperateCenter.OnLoginFinishedListener")) return;

        if (checkActivity(act) && checkInited()) {
            // login records the activity in the session before starting; loginByPhone does not.
            SessionManager.getInstance().setActivity(act);
            // Login type 10 here, against 20 through switchAccount in loginByPhone.
            AccountFacade.login(act, 10, new ResultConsumer<UserInfo>() {
                @Override
                public void onResult(ApiResult<UserInfo> result) {
                    // A result with no data is mapped to an empty User, so the listener gets a
                    // User object rather than null.
                    User user = result.getData() == null ? new User() : result.getData().toUser();
                    callback.onLoginFinished(result.isSuccess(), result.getCode(), user);
                }
            });
        } else {
            // Code 21 reports an invalid activity or an SDK that is not initialized, after the
            // guard has logged which one.
            callback.onLoginFinished(false, 21, new User());
        }
    }

    public static void loginByPhone(Activity act, OperateCenter.OnLoginFinishedListener callback) {
        if (!checkNotNull(callback, "OperateCenter.OnLoginFinishedListener")) return;

        if (checkActivity(act) && checkInited()) {
            AccountFacade.switchAccount(act, 20, new ResultConsumer<UserInfo>() {
                @Override
                public void onResult(ApiResult<UserInfo> result) {
                    User user = result.getData() == null ? new User() : result.getData().toUser();
                    callback.onLoginFinished(result.isSuccess(), result.getCode(), user);
                }
            });
        } else {
            callback.onLoginFinished(false, 21, new User());
        }
    }

    /**
     * 打开论坛
     *
     */
    public static void openForum(Activity activity) {
        if (checkActivity(activity) && checkInited()) {
            // Reads the forum flag from the game config held by SessionManager. A game without a
            // forum gets a short toast instead of the launcher.
            if (!getConfigState().getGameConfig().hasForum) {
                Toast.makeText(activity, ResUtils.getStringById(ResUtils.getStringId("m4399_ope_main_game_have_no_forum")),
                        Toast.LENGTH_SHORT).show();
            } else {
                new GameBoxLauncher().presetForums().launch(activity);
            }
        }
    }

    /**
     * 打开客户中心
     *
     * @param act Activity
     */
    public static void openCustomerService(Activity act) {
        // Runs no activity or init checks. The gift id comes from the session settings.
        String giftId = SessionManager.getInstance().getSettings().giftId;
        new GameBoxLauncher().presetGift(giftId).launch(act);
    }

    /**
     * 打开用户中心
     *
     * @param act Activity
     */
    public static void openUserCenter(Activity act) {
        new GameBoxLauncher().launchGameBoxApp(act);
    }

    /**
     * 检测升级
     *
     * @param act Activity
     */
    public static void checkUpgrade(Activity act, UpgradeProgress<UpgradeInfo> progress) {
        if (checkActivity(act)
                && checkNotNull(progress, "UpgradeProgress<UpgradeInfo> progress")
                && checkInited()) {

            // When upgrades are disabled by settings, progress finishes at once with code 199. The
            // same message goes both as the argument and inside the model.
            if (getConfigState().getSettings().upgradeDisabled) {
                String msg = ResUtils.getStringById(ResUtils.getStringId("m4399_ope_upd_check_error_customized_disabled"));
                progress.onFinished(199, msg, new UpgradeModel().setCode(199).setMessage(msg));
            } else {
                UpgradeManager.fetchUpgradeInfo(progress);
            }
        }
    }

    /**
     * 下载升级包
     *
     * @param info 升级信息
     * @param progress AlProgress<Void>
     */
    public static void downloadUpgrade(final UpgradeInfo info, UpgradeProgress<Void> progress) {
        // Checks the activity stored in the session, not a passed one. The cast throws
        // ClassCastException for any UpgradeInfo that is not an UpgradeModel.
        if (checkActivity(getConfigState().getActivity())
                && checkNotNull(info, "GameUpgradeInfo gui")
                && checkNotNull(progress, "AlProgress<Void> progress")
                && checkInited()) {

            UpgradeManager.download((UpgradeModel) info, progress);
        }
    }

    /**
     * 安装新版管家
     *
     * @param gui 升级数据
     */
    public static void installUpgrade(final UpgradeInfo gui, UpgradeProgress<Void> progress) {
        // Same guards and cast as downloadUpgrade.
        if (checkActivity(getConfigState().getActivity())
                && checkNotNull(gui, "GameUpgradeInfo gui")
                && checkNotNull(progress, "UpgradeProgress<Void> progress")
                && checkInited()) {

            UpgradeManager.install((UpgradeModel) gui, progress);
        }
    }

    /**
     * 退出游戏
     *
     * @param act 游戏上下文
     */
    public static void showQuitGame(Activity act, final OperateCenter.OnQuitGameListener callback) {
        if (checkActivity(act)
                && checkNotNull(callback, " OperateCenter.OnQuitGameListener")
                && checkInited()) {
            // Runs only when the activity, the listener and initialization all pass.
            new QuitGameDialog().show3(act, callback);
        }
    }

    public static void openGameDetailTab(final Activity activity) {
        // An id of zero or less is treated as not initialized and shown as a toast. This method
        // runs no activity check.
        if (getConfigState().getGameConfig().id <= 0) {
            Toast.makeText(activity, ResUtils.getStringById(
                    ResUtils.getStringId("m4399_ope_main_empty_no_inited")), Toast.LENGTH_SHORT).show();
        } else {
            new GameBoxLauncher().presetGameDetailTab().launch(activity);
        }
    }

    public static void openForumPost(final Activity activity, final int area){
        if (!getConfigState().getGameConfig().hasForum) {
            Toast.makeText(activity, ResUtils.getStringById(
                    ResUtils.getStringId("m4399_ope_main_game_have_no_forum")),Toast.LENGTH_SHORT).show();
        } else {
            // Takes gameId from the session's game config and passes it with the area to the forum
            // post launcher.
            final int GAMEID = SessionManager.getInstance().getGameConfig().gameId;
            new GameBoxLauncher().presetForumPost(area,GAMEID,"extra_main_api").launch(activity);
        }
    }

    public static void openActivity(final Activity activity, final int area, String extra) {
        // No guards here, and none in openCoupon either; the launcher receives the arguments as
        // given.
        new GameBoxLauncher().presetActivity(area,extra).launch(activity);
    }

    public static void openCoupon(final Activity activity) {
        new GameBoxLauncher().presetCoupon("").launch(activity);
    }

    public static void bindPhone(final Activity activity, OperateCenter.OnPhoneBindResultListener listener) {
        if (checkActivity(activity)
                && checkNotNull(listener, "OperateCenter.OnPhoneBindResultListener listener")) {
            // Runs no init check, only the activity and listener guards.
            new PhoneBindChecker().bindPhone(activity, listener);
        }
    }

    public static void checkPhoneBindState(OperateCenter.OnCheckPhoneBindStateListener listener) {
        if (!checkNotNull(listener, "OperateCenter.OnCheckPhoneBindStateListener listener")) return;

        new PhoneBindChecker().checkPhoneBindState(listener);
    }

    public static void verifyRealName(Activity activity, OperateCenter.NameAuthSuccessListener listener) {
        if (checkActivity(activity)) {
            // An invalid activity is reported through onCancel rather than only logged.
            RealNameFlow.startNameAuth(activity, listener, null);
        } else {
            listener.onCancel();
        }
    }

    public static void reportComplaint(final Activity activity, final Map<String, String> complainInfo) {
        // Also requires a logged-in user, checked last, so its message appears only when the
        // activity and init checks pass.
        if (checkActivity(activity) && checkInited() && checkUser()) {
            ComplaintHelper.showReportDialog(activity, complainInfo);
        }
    }

    private static boolean checkUser() {
        // Logs when no user is logged in and returns that state to the caller.
        boolean userInfoValid = getConfigState().isLoggedIn();
        if (!userInfoValid) Log.e(SessionManager.TAG, SessionManager.TAG + " User not Valid");
        return userInfoValid;
    }

    private static boolean checkActivity(Activity activity) {
        // ActivityUtils decides validity; the logged message covers both a null and a finishing
        // activity.
        boolean activityValid = ActivityUtils.isValid(activity);
        if (!activityValid) Log.e(SessionManager.TAG, "Activity cannot be null or isFinishing");
        return activityValid;
    }

    private static boolean checkNotNull(Object object, String tag) {
        boolean isNotNull = object != null;
        if (!isNotNull) Log.e(SessionManager.TAG, tag + " cannot be null");
        return isNotNull;
    }

    private static boolean checkNotEmpty(String str, String tag) {
        boolean isNotEmpty = !TextUtils.isEmpty(str);
        if (!isNotEmpty) Log.e(SessionManager.TAG, tag + " cannot be empty");
        return isNotEmpty;
    }

    private static boolean checkInited() {
        // Reads the static flag that SdkInitializer keeps, so init has to complete before the
        // guarded methods proceed.
        boolean inited = SdkInitializer.initialized;
        if (!inited) Log.e(SessionManager.TAG, SessionManager.TAG + " not inited");
        return inited;
    }

    private static SessionManager getConfigState() {
        return SessionManager.getInstance();
    }
}
