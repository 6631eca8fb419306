/*
 * Immutable SDK settings produced by Builder. The builder starts from defaults and the application
 * context, and its setters chain. build copies every field into a new config, so later builder
 * changes do not affect configs already built. Orientation setters accept only the four landscape
 * and portrait constants and otherwise silently keep the old value. A login orientation of -1
 * means unset, and getLoginOrientation then falls back to the main orientation.
 */
package cn.m4399.operate;

import android.content.Context;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

/**
 * 初始化配置
 */
public
class OperateCenterConfig {
    private final Context appContext;
    private final boolean debugEnabled;
    private final int orientation;
    private final boolean supportExcess;
    private final String gameKey;
    private final PopLogoStyle popLogoStyle;
    private final PopWinPosition popWinPosition;
    private final boolean smEnable;
    private final boolean compatNotch;

    /**
     * -1 marks no login orientation; the constructor always overwrites this initializer with the
     * builder's value, which also defaults to -1.
     */
    private int loginOrientation = -1;

    public OperateCenterConfig(Builder builder) {
        // appContext is the application context taken by Builder, not the Context the caller
        // handed in.
        appContext = builder.context;
        debugEnabled = builder.debugEnabled;
        orientation = builder.orientation;
        loginOrientation = builder.loginOrientation;
        supportExcess = builder.supportExcess;
        gameKey = builder.gameKey;
        popLogoStyle = builder.popLogoStyle;
        popWinPosition = builder.popWinPosition;
        smEnable = builder.smEnable;
        compatNotch = builder.compatNotch;
    }

    public boolean compatNotch() {
        return compatNotch;
    }

    /**
     * 返回上下文对象。
     *
     * @return 上下文对象
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * 返回此款应用的 key。
     *
     * @return 此款应用的 key
     */
    public String getGameKey() {
        return gameKey;
    }

    /**
     * 返回登录界面方向，未设置时为横竖屏幕显示配置。
     *
     * @return 登录界面方向
     */
    public int getLoginOrientation() {
        // Example: built with setOrientation(SCREEN_ORIENTATION_PORTRAIT) and no login
        // orientation, this returns SCREEN_ORIENTATION_PORTRAIT; after
        // setLoginOrientation(SCREEN_ORIENTATION_LANDSCAPE) it returns landscape.
        return loginOrientation == -1 ? orientation : loginOrientation;
    }

    /**
     * 返回横竖屏幕显示配置。
     *
     * @return 横竖屏幕显示配置
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * 返回积分墙样式。
     *
     * @return 积分墙样式
     */
    public int getPopLogoStyle() {
        // Maps the enum to 0 through 3 in declaration order; popLogoStyle must not be null, since
        // switching on a null enum throws NullPointerException before any branch, default
        // included, is reached.
        switch (popLogoStyle) {
            case POPLOGOSTYLE_ONE:
                return 0;

            case POPLOGOSTYLE_TWO:
                return 1;

            case POPLOGOSTYLE_THREE:
                return 2;

            case POPLOGOSTYLE_FOUR:
                return 3;

            default:
                return 0;
        }
    }

    /**
     * 返回积分墙位置。
     *
     * @return 积分墙位置
     */
    public PopWinPosition getPopWinPosition() {
        return popWinPosition;
    }

    public boolean getSMEnable() {
        return smEnable;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * 返回当前是否是竖屏幕。
     *
     * @return 当前是否是竖屏幕
     */
    public boolean isPortrait() {
        // Only the main orientation is consulted; landscape and sensor landscape both yield false,
        // and the login orientation is ignored.
        return orientation == SCREEN_ORIENTATION_PORTRAIT
                || orientation == SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    /**
     * 返回当前是否开启支付超出金额拦截功能。
     *
     * @return 当前是否开启支付超出金额拦截功能
     */
    public boolean isSupportExcess() {
        return supportExcess;
    }

    @Override
    public String toString() {
        // smEnable, compatNotch, loginOrientation and the context are left out of this text.
        return "" +
                "OperateCenterConfig [" +
                "mDebugEnabled=" + debugEnabled +
                ", mOrientation=" + orientation +
                ", mSupportExcess=" + supportExcess +
                ", mGameKey=" + gameKey +
                ", mPopLogoStyle=" + popLogoStyle +
                ", mPopWinPosition=" + popWinPosition +
                "]";
    }

    /**
     * 游戏积分墙样式
     * <p>
     * 设置积分墙的显示样式
     */
    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE, POPLOGOSTYLE_TWO, POPLOGOSTYLE_THREE, POPLOGOSTYLE_FOUR
    }

    /**
     * 游戏积分墙位置
     * <p>
     * 设置积分墙显示所在窗口位置
     */
    public enum PopWinPosition {
        POS_LEFT, POS_BOTTOM, POS_RIGHT, POS_TOP
    }

    public static class Builder {
        Context context;
        boolean debugEnabled;
        int orientation;
        int loginOrientation = -1;
        boolean supportExcess;
        String gameKey;
        PopLogoStyle popLogoStyle;
        PopWinPosition popWinPosition;
        boolean smEnable;
        boolean compatNotch;

        public Builder(Context context) {
            applyDefaults();
            // applyDefaults runs first, then the context is converted with getApplicationContext,
            // so a null context throws here.
            this.context = context.getApplicationContext();
        }

        private void applyDefaults() {
            debugEnabled = false;
            orientation = SCREEN_ORIENTATION_LANDSCAPE;
            supportExcess = false;
            // gameKey stays this literal unless setGameKey is called; build does not check it.
            gameKey = "YOUR_GAME_KEY";
            popLogoStyle = PopLogoStyle.POPLOGOSTYLE_ONE;
            popWinPosition = PopWinPosition.POS_LEFT;
            // compatNotch is not set here and keeps the field default false; loginOrientation
            // keeps its initializer -1.
            smEnable = true;
        }

        /**
         * 构建
         *
         * @return 返回构建的配置对象 OperateCenterConfig
         */
        public OperateCenterConfig build() {
            // build may be called repeatedly; each call returns a new config holding the builder's
            // values at that moment.
            return new OperateCenterConfig(this);
        }

        public Builder compatNotch(boolean compat) {
            compatNotch = compat;
            return this;
        }

        /**
         * 是否需要调试模式
         *
         * @param enable 默认false
         */
        public Builder setDebugEnabled(boolean enable) {
            debugEnabled = enable;

            return this;
        }

        /**
         * 设置此款应用的 key。
         *
         * @param key 此款应用的 key
         */
        public Builder setGameKey(String key) {
            gameKey = key;

            return this;
        }

        /**
         * 设置登录界面方向。
         *
         * @param orientation 登录界面方向
         */
        public Builder setLoginOrientation(int orientation) {
            // An invalid value, e.g. -1, leaves loginOrientation at -1 or its last valid value,
            // and no error is reported.
            if (isValidOrientation(orientation)) {
                loginOrientation = orientation;
            }

            return this;
        }

        /**
         * 设置横竖屏方向。
         *
         * @param orientation 横竖屏方向
         */
        public Builder setOrientation(int orientation) {
            // Same rule as setLoginOrientation: SCREEN_ORIENTATION_SENSOR (4) is rejected, so the
            // orientation stays landscape from the defaults or keeps its last valid value.
            if (isValidOrientation(orientation)) {
                this.orientation = orientation;
            }

            return this;
        }

        /**
         * 设置积分墙样式。
         *
         * @param style 积分墙样式
         */
        public Builder setPopLogoStyle(PopLogoStyle style) {
            // null is accepted here but makes getPopLogoStyle throw later.
            popLogoStyle = style;

            return this;
        }

        /**
         * 设置积分墙位置。
         *
         * @param position 积分墙位置
         */
        public Builder setPopWinPosition(PopWinPosition position) {
            popWinPosition = position;

            return this;
        }

        public Builder setSMEnable(boolean smEnable) {
            this.smEnable = smEnable;

            return this;
        }

        /**
         * 是否开启支付超出金额拦截功能
         *
         * @param supportExcess 默认false
         */
        public Builder setSupportExcess(boolean supportExcess) {
            this.supportExcess = supportExcess;

            return this;
        }

        // Only landscape, portrait and their sensor variants are accepted.
        private boolean isValidOrientation(int orientation) {
            return orientation == SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == SCREEN_ORIENTATION_PORTRAIT
                    || orientation == SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    || orientation == SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }
}
