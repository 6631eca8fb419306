/*
 * Gives one process-wide access point to recharge settings held in a RechargeSettingsHelper.Data
 * object. Games fill a RechargeSettingsBuilder, and apply hands its Data to
 * RechargeSettingsHelper. Every getter, setSupportExcess and toString dereference the held Data.
 * Before setSettings supplies it, they throw NullPointerException, so callers check hasSettings
 * first.
 */
package cn.m4399.operate;

import android.content.pm.ActivityInfo;

/**
 * 充值设置类
 */
public class RechargeSettings {
    /**
     * These mirror ActivityInfo values, so they can be passed straight to setOrientation.
     */
    public static final int ORIENTATION_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    public static final int ORIENTATION_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private static RechargeSettings instance;
    /**
     * Null until setSettings runs; only hasSettings reads it safely.
     */
    private RechargeSettingsHelper.Data settings;

    private RechargeSettings() {
    }

    /**
     * 获取单例实例对象，检测是否已经设置请调用 hasSettings 方法
     *
     * @return 本单例类对象
     */
    public static synchronized RechargeSettings getInstance() {
        // Creation is lazy, and synchronization ensures concurrent first calls share one instance.
        if (instance == null) {
            instance = new RechargeSettings();
        }
        return instance;
    }

    /**
     * 获取游戏名信息
     *
     * @return 游戏名
     */
    public final String getGameName() {
        return settings.getGameName();
    }

    /**
     * 获取联运标识
     *
     * @return 游戏联运标识
     */
    public final String getGameUnion() {
        return settings.getGameUnion();
    }

    /**
     * 获取屏幕方向
     *
     * @return 屏幕方向
     */
    public final int getOrientation() {
        return settings.getOrientation();
    }

    /**
     * 获取服务器 id
     *
     * @return 游戏服务器 id
     */
    public final String getServerId() {
        return settings.getServerId();
    }

    /**
     * 是否已经设置充值设置信息
     *
     * @return 如果已经设置则返回 true，否则返回 false
     */
    public final boolean hasSettings() {
        return settings != null;
    }

    /**
     * 是否支持超额支付功能
     *
     * @return 如果支持超额支付则返回 true，否则返回 false
     */
    public final boolean isSupportExcess() {
        return settings.isSupportExcess();
    }

    /**
     * Calls every getter, so it throws when hasSettings is false. The gameName entry is printed
     * without a ": " separator.
     */
    @Override
    public String toString() {
        String keyGameUnion = "gameUnion";
        String keyGameName = "gameName";
        String keyOrientation = "orientation";
        String keySupportExcess = "supportExcess";
        String keyServerId = "serverId";
        return "RechargeSettings: {" + keyGameUnion + ": " + getGameUnion() + ", " + keyGameName + ""
                + getGameName() + ", " + keyOrientation + ": " + getOrientation() + ", "
                + keySupportExcess + ": " + isSupportExcess() + ", "
                + keyServerId + ": " + getServerId() + "}";
    }

    /**
     * 设置是否支持超额支付
     *
     * @param supportExcess 超额支付标志，支持为 true，不支持为 false
     */
    public void setSupportExcess(boolean supportExcess) {
        // Writes into the held Data object, so the change applies to the live settings.
        settings.setSupportExcess(supportExcess);
    }

    /**
     * 本方法供内部使用，请外界不要使用！
     * @param settings 内部类
     */
    public void setSettings(RechargeSettingsHelper.Data settings) {
        // The object is stored by reference, so later changes made through the builder's Data show
        // up here too.
        this.settings = settings;
    }

    /**
     * 充值设置构造类
     */
    public static class RechargeSettingsBuilder {
        /**
         * Each builder owns its own helper and Data object, so separate builders do not share
         * values until apply.
         */
        private RechargeSettingsHelper settingsHelper = new RechargeSettingsHelper();
        private RechargeSettingsHelper.Data settingsData = new RechargeSettingsHelper.Data();

        /**
         * 是否支持超额支付
         * @param isSupport 超额支付标志，支持为 true，不支持为 false
         *
         * @return 返回充值构造类对象
         */
        public RechargeSettingsBuilder setSupportExcess(boolean isSupport) {
            settingsData.setSupportExcess(isSupport);
            return this;
        }

        /**
         * 设置游戏名
         *
         * @param gameName 游戏名
         * @return 返回充值构造类对象
         */
        public RechargeSettingsBuilder setGameName(String gameName) {
            settingsData.setGameName(gameName);
            return this;
        }

        /**
         * 设置游戏服务器 id
         *
         * @param serverId 服务器 id
         * @return 返回充值构造类对象
         */
        public RechargeSettingsBuilder setServerId(String serverId) {
            settingsData.setServerId(serverId);
            return this;
        }

        /**
         * 设置联运标识
         *
         * @param gameUnion 联运标识
         * @return 返回充值构造类对象
         */
        public RechargeSettingsBuilder setGameUnion(String gameUnion) {
            settingsData.setGameUnion(gameUnion);
            return this;
        }

        /**
         * 是否需要允许支付
         *
         * @param doPay 允许支付标志，true 为允许支付，false 为不允许支付
         * @return 返回充值构造类对象
         */
        public RechargeSettingsBuilder setAllowFlag(boolean doPay) {
            // Writes the same flag as setSupportExcess, so whichever of the two runs last decides
            // the value.
            settingsData.setSupportExcess(doPay);
            return this;
        }

        /**
         * 设置屏幕方向，其他取值将被忽略
         *
         * @param orientation 可设置 landscape、portrait、sensorLandscape、sensorPortrait
         * @return 返回充值构造类对象
         */
        public RechargeSettingsBuilder setOrientation(int orientation) {
            // Only landscape, portrait and their sensor variants are stored. Any other value, such
            // as SCREEN_ORIENTATION_UNSPECIFIED, leaves the previous orientation unchanged.
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    settingsData.setOrientation(orientation);
                    break;
            }
            return this;
        }

        /**
         * 设置相关属性生效
         */
        public void apply() {
            // The debug line formats the singleton through toString, which reads every setting.
            settingsHelper.apply(settingsData);
            Logger.debugObject("After RechargeSettings created: " + getInstance());
        }
    }

}
