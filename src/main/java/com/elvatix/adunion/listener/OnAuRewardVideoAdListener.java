package com.elvatix.adunion.listener;

/**
 * Events of a reward video, from load through show to close.
 */
public interface OnAuRewardVideoAdListener {
    void onVideoAdLoaded();

    void onVideoAdShow();

    void onVideoAdFailed(String message);

    void onVideoAdClicked();

    void onVideoAdClosed();

    /** The video played to its end: the reward is earned. */
    void onVideoAdComplete();
}
