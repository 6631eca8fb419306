/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), an outside ad service: constants. */
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** The scene an ad is shown in. */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
