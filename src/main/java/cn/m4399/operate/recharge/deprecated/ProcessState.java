package cn.m4399.operate.recharge.deprecated;

import cn.m4399.operate.SessionManager;

/**
 * Whether the SDK's state of this start is gone: not initialised yet, or lost with a killed process.
 */
public class ProcessState {

    public static boolean isProcessKilled() {
        // A session that is not ready counts as killed, whether or not it was ever set up.
        return !SessionManager.getInstance().isReady();
    }
}
