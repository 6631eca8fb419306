/*
 * Builders for popup settings and window placement. ConfigBuilder collects texts and cancel flags,
 * which default to empty strings and false. build() copies them into the final fields of
 * PopupConfig. WindowBuilder, obtained through newBuilder, holds the activity, offsets and size.
 * Every setter returns its builder, so calls can be chained.
 */
package cn.m4399.operate;

import android.app.Activity;

class PopupBuilders {

    static WindowBuilder newBuilder(Activity activity) {
        return new WindowBuilder(activity);
    }

    /**
     * Reports a yes or no choice.
     */
    interface BooleanCallback {
        void onResult(boolean isYes);
    }

    /**
     * Reports an action with no result.
     */
    interface ActionCallback {
        void onAction();
    }

    static class ConfigBuilder {
        String primaryText;
        String secondaryText;
        boolean cancelable;
        boolean canceledOnTouchOutside;

        ConfigBuilder() {
            primaryText = "";
            secondaryText = "";
            cancelable = false;
            canceledOnTouchOutside = false;
        }

        ConfigBuilder setSecondaryText(String secondaryText) {
            this.secondaryText = secondaryText;
            return this;
        }

        ConfigBuilder setPrimaryText(String primaryText) {
            this.primaryText = primaryText;
            return this;
        }

        ConfigBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        ConfigBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        PopupConfig build() {
            return new PopupConfig(this);
        }
    }

    static class PopupConfig {
        final String primaryText;
        final String secondaryText;
        final boolean cancelable;
        final boolean canceledOnTouchOutside;

        /**
         * The builder does not set these. They stay 0 and null until assigned directly.
         */
        float radius;
        float ratioX;
        float ratioY;
        String[] options;

        /**
         * Values are copied at build time, so later changes to the builder do not affect a built
         * config.
         */
        PopupConfig(ConfigBuilder builder) {
            primaryText = builder.primaryText;
            secondaryText = builder.secondaryText;
            cancelable = builder.cancelable;
            canceledOnTouchOutside = builder.canceledOnTouchOutside;
        }
    }

    static class WindowBuilder {
        final Activity activity;
        int offsetX;
        int offsetY;
        /**
         * Width and height stay 0 until setSize is called. The offsets are set to 0 explicitly in
         * the constructor.
         */
        int width;
        int height;

        WindowBuilder(Activity activity) {
            offsetX = 0;
            offsetY = 0;
            this.activity = activity;
        }

        WindowBuilder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        WindowBuilder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        WindowBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }
    }
}
