/*
 * Process-wide facade that games call for the SDK's account, upgrade, recharge and community
 * features. Most methods forward directly to OperateCenterEntry or AccountFacade. recharge,
 * setServer and setSupportExcess first check ProcessState and do not proceed when the process is
 * marked killed. The expected order is setConfig, then init; init passes the config stored at that
 * moment and remembers the init listener for getOnInitGloabListener.
 */
package cn.m4399.operate;

import android.app.Activity;

import java.util.Map;

import cn.m4399.operate.account.AccountFacade;
import cn.m4399.operate.recharge.deprecated.ProcessState;

/**
 * The export class of uc for open to developer.
 */
public class OperateCenter {
    /**
     * Created lazily by getInstance and never replaced, so config and the init listener live for
     * the whole process.
     */
    private static OperateCenter instance;

    private OperateCenterConfig config;
    private OnInitGloabListener globalListener;

    private OperateCenter() {
    }

    public static OperateCenter getInstance() {
        // Creation happens under the class lock, so concurrent first calls still yield a single
        // instance.
        synchronized (OperateCenter.class) {
            if (instance == null) {
                instance = new OperateCenter();
            }
        }
        return instance;
    }

    public static String getResultMsg(int rstCode) {
        // Codes with no entry in ErrorMessages.MESSAGES fall back to the localized
        // unknown-circumstance string; e.g. an unlisted code such as 99999 returns that text.
        String notFound = ResUtils.getStringById(ResUtils.getStringId("m4399_ope_sdk_unknown_circumstance"));
        return ErrorMessages.MESSAGES.get(rstCode, notFound);
    }

    public static String getVersion() {
        return SessionManager.getVersion();
    }

    /**
     * Real-name verification runs through OperateCenterEntry.verifyRealName, with results going to
     * the given NameAuthSuccessListener.
     */
    public void authReward(Activity context, NameAuthSuccessListener listener) {
        OperateCenterEntry.verifyRealName(context, listener);
    }

    public void bindPhone(Activity context, OnPhoneBindResultListener listener) {
        OperateCenterEntry.bindPhone(context, listener);
    }

    public void checkBindPhoneState(OnCheckPhoneBindStateListener listener) {
        OperateCenterEntry.checkPhoneBindState(listener);
    }

    public void doCheck(Activity activity, UpgradeProgress<UpgradeInfo> callback) {
        OperateCenterEntry.checkUpgrade(activity, callback);
    }

    public void doDownload(UpgradeInfo upgradeInfo, UpgradeProgress<Void> callback) {
        OperateCenterEntry.downloadUpgrade(upgradeInfo, callback);
    }

    public void doInstall(UpgradeInfo upgradeInfo, UpgradeProgress<Void> callback) {
        OperateCenterEntry.installUpgrade(upgradeInfo, callback);
    }

    public OperateCenterConfig getConfig() {
        return config;
    }

    public User getCurrentAccount() {
        return AccountFacade.currentUser();
    }

    public final OnInitGloabListener getOnInitGloabListener() {
        return globalListener;
    }

    public void init(Activity context) {
        // Supplies a listener whose callbacks do nothing, so getOnInitGloabListener returns a
        // non-null value after this overload.
        init(context, new OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean isOpenBBS, User currentAccount) {
                // Default do noting
            }

            @Override
            public void onSwitchUserAccountFinished(boolean succeed, User currentAccount) {
            }

            @Override
            public void onUserAccountLogout(boolean isOpenBBS) {
                // Default do noting
            }
        });
    }

    public boolean isLogin() {
        return SessionManager.getInstance().isLogin();
    }

    public void login(Activity activity, OnLoginFinishedListener listener) {
        OperateCenterEntry.login(activity, listener);
    }

    public void logout() {
        AccountFacade.setQuickLoginEnabled(false);
        AccountFacade.logout();
    }

    public void recharge(Activity from, int miRMB, String mProps, String mCustomInfo,
                         OnRechargeFinishedListener listener) {

        // An invalid activity or killed process ends the call at once: the listener, which must
        // not be null here, gets onRechargeFinished(false, -153, process-killed message), and no
        // recharge starts.
        if (ActivityUtils.isActivityInvalid(from) || ProcessState.isProcessKilled()) {
            Logger.errorObject("not init or sdk process is killed,method:recharge()");
            listener.onRechargeFinished(false, -153,
                    ResUtils.getStringById(ResUtils.getStringId("m4399_ope_provider_process_killed")));
            return;
        }

        // The activity is stored in SessionManager before RechargeManager is asked to recharge.
        SessionManager.getInstance().setActivity(from);
        RechargeManager.getInstance().recharge(from, miRMB, mProps, mCustomInfo, listener);
    }

    public void reportViolation(Activity context, Map<String, String> params) {
        OperateCenterEntry.reportComplaint(context, params);
    }

    public void setConfig(OperateCenterConfig config) {
        this.config = config;
    }

    public void setServer(String value) {
        // The current user's server, which its device info and orders carry.
        if (ProcessState.isProcessKilled()) {
            Logger.errorObject("not init or sdk process is killed,method:setServer()");
            return;
        }
        // The server value is persisted through AccountFacade.saveLastAccount.
        AccountFacade.saveLastAccount(value);
    }

    public void setSupportExcess(boolean isOpenJE) {
        if (ProcessState.isProcessKilled()) {
            Logger.errorObject("not init or sdk process is killed,method:setSupportExcess()");
            return;
        }

        // Passes the flag to RechargeManager.setJeLockEnabled at runtime; it does not change the
        // supportExcess value held in OperateCenterConfig.
        RechargeManager.getInstance().setJeLockEnabled(isOpenJE);
    }

    public void shouldQuitGame(Activity activity, OnQuitGameListener listener) {
        OperateCenterEntry.showQuitGame(activity, listener);
    }

    public void showActivityDetail(Activity activity, int activityPicId, String routeToWeb) {
        OperateCenterEntry.openActivity(activity, activityPicId, routeToWeb);
    }

    public void showCoupon(Activity context) {
        OperateCenterEntry.openCoupon(context);
    }

    public void showGameCircleDetail(Activity context, int roomId) {
        OperateCenterEntry.openForumPost(context, roomId);
    }

    public void showGameCommentArea(Activity context) {
        OperateCenterEntry.openGameDetailTab(context);
    }

    public void showGameForum(Activity context) {
        OperateCenterEntry.openForum(context);
    }

    public void showGift(Activity context) {
        OperateCenterEntry.openCustomerService(context);
    }

    public void startGameBox(Activity context) {
        OperateCenterEntry.openUserCenter(context);
    }

    public void switchAccount(Activity context, OnLoginFinishedListener listener) {
        // Delegates to OperateCenterEntry.loginByPhone, reporting through the same
        // OnLoginFinishedListener type as login.
        OperateCenterEntry.loginByPhone(context, listener);
    }

    /**
     * 初始化
     *
     * @param initCallback 初始化完成之后的回调
     * @see OperateCenter#setConfig(OperateCenterConfig)
     */
    public void init(Activity context, OnInitGloabListener initCallback) {
        // The listener is stored before OperateCenterEntry.init runs, so getOnInitGloabListener
        // already returns it during initialization; getConfig() is read here, so a config set
        // after this call is not passed to init, and null is passed if setConfig was never called.
        globalListener = initCallback;
        OperateCenterEntry.init(context, getConfig(), initCallback);
    }

    /**
     * 名字认证结束的回调监听
     */
    public interface NameAuthSuccessListener {
        /**
         * 名字认证结束
         *
         * @param authResult 认证结果
         */
        void onAuthSuccess(int authResult);

        /**
         * 取消验证
         */
        void onCancel();
    }

    /**
     * 获取手机绑定状态结束的回调监听
     */
    public interface OnCheckPhoneBindStateListener {
        /**
         * @param bindState 绑定状态
         * @param phone     已绑定的手机号码
         */
        void onCheckPhoneBindState(int bindState, String phone);
    }

    /**
     * 绑定手机结束的回调监听
     */
    public interface OnPhoneBindResultListener {
        /**
         * 绑定手机结果
         *
         * @param registerStatus 绑定状态
         * @param msg            结果信息
         */
        void onPhoneBindResult(int registerStatus, String msg);
    }

    /**
     * 充值结束的回调监听
     */
    public interface OnRechargeFinishedListener {

        /**
         * 充值结束
         *
         * @param isSucceed 是否支付成功
         * @param statuCode 支付状态码
         * @param statuMsg  支付提示信息
         */
        void onRechargeFinished(boolean isSucceed, int statuCode, String statuMsg);
    }

    /**
     * 初始化异步任务结束的回调监听
     */
    public interface OnInitGloabListener {
        /**
         * 初始化回调
         *
         * @param account      当前已登录用户
         */
        void onInitFinished(boolean isSoftUpdate, User account);

        /**
         * 切换账号之后的操作
         *
         * @param isSucceed 是否切换成功
         * @param loginuser 登录的新账号
         */
        void onSwitchUserAccountFinished(boolean isSucceed, User loginuser);

        /**
         * 对应于登录注销结果的回调
         *
         * @param isSucceed 退出登录是否成功
         */
        void onUserAccountLogout(boolean isSucceed);
    }

    /**
     * 登录结束的回调监听
     */
    public interface OnLoginFinishedListener {
        /**
         * 登录之后的操作
         *
         * @param isSucceed 是否登录成功
         * @param statuCode 登录状态码
         * @param account   登录用户
         */
        void onLoginFinished(boolean isSucceed, int statuCode, User account);
    }

    /**
     * 游戏退出结束的回调监听
     */
    public interface OnQuitGameListener {
        /**
         * 退出游戏的回调
         *
         * @param isSucceed 退出游戏是否成功
         */
        void onQuitGame(boolean isSucceed);
    }
}
