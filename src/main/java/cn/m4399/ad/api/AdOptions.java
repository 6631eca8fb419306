/*
 * Fluent SDK settings: debug mode, status bar, network warning and the video preload policy; every
 * flag starts false and the policy null.
 */
package cn.m4399.ad.api;

import android.content.Context;

/**
 * Options of the SDK.
 */
public class AdOptions {
    private boolean mDebuggable;
    private boolean mShowStatusBar;
    private boolean mShowNetworkWarning;
    /**
     * Null until withVideoAdPreloadPolicy is called, which leaves video preloading off.
     */
    private VideoAdPreloadPolicy mVideoAdPreloadPolicy;

    public AdOptions debuggable(boolean debuggable) {
        mDebuggable = debuggable;
        return this;
    }

    public AdOptions withStatusBar(boolean showStatusBar) {
        mShowStatusBar = showStatusBar;
        return this;
    }

    public AdOptions withVideoAdPreloadPolicy(VideoAdPreloadPolicy policy) {
        mVideoAdPreloadPolicy = policy;
        return this;
    }

    public AdOptions ifShowNetworkWarning(boolean showNetworkWarning) {
        mShowNetworkWarning = showNetworkWarning;
        return this;
    }

    public boolean isDebuggable() {
        return mDebuggable;
    }

    public boolean isShowStatusBar() {
        return mShowStatusBar;
    }

    public boolean isShowNetworkWaring() {
        return mShowNetworkWarning;
    }

    public boolean isVideoAdPreloadable(Context context) {
        // The context is not consulted: only the Always policy allows preloading, and an unset
        // policy does not.
        return mVideoAdPreloadPolicy == VideoAdPreloadPolicy.Always;
    }

    @Override
    public String toString() {
        // Lists every option for logging.
        return "AdOptions{" +
                "mDebuggable=" + mDebuggable +
                ", mShowStatusBar=" + mShowStatusBar +
                ", mShowNetworkWarning=" + mShowNetworkWarning +
                ", mVideoAdPreloadPolicy=" + mVideoAdPreloadPolicy +
                '}';
    }
}
