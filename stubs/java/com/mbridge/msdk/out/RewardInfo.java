/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: the reward of a closed video. */
package com.mbridge.msdk.out;

public class RewardInfo {
    public final boolean completed;

    public RewardInfo(boolean completed) {
        this.completed = completed;
    }
}
