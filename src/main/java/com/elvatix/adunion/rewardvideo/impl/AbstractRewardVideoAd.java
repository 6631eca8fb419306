/*
 * Base for the adapters: it holds one dispatcher, built with reporting on, that subclasses send
 * their SDK events through.
 */
package com.elvatix.adunion.rewardvideo.impl;

import com.elvatix.adunion.rewardvideo.api.RewardVideoAdapter;

public abstract class AbstractRewardVideoAd implements RewardVideoAdapter {
    protected RewardVideoDispatcher callback = new RewardVideoDispatcher(true);

    @Override
    public void clearListener() {
        // After this, events are still logged and reported but reach no listener.
        callback.setListener(null);
    }
}
