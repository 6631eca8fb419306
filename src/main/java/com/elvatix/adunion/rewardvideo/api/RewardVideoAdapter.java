/*
 * Contract for one reward-video network adapter: load an ad for a position and report its events
 * to the given listener, show it later, and drop the listener when asked.
 */
package com.elvatix.adunion.rewardvideo.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuRewardVideoAdListener;

public interface RewardVideoAdapter {
    /**
     * 加载视频广告
     */
    void load(Activity activity, AdPosition position, OnAuRewardVideoAdListener listener);

    /**
     * 展示视频广告
     */
    void show(Activity activity, AdPosition position);

    /**
     * 清除监听
     */
    void clearListener();
}
