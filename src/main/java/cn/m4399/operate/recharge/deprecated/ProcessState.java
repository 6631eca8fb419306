package cn.m4399.operate.recharge.deprecated;

import cn.m4399.operate.SdkInitializer;

/**
 * Whether this process holds a started SDK: a process that was killed and restarted has lost it.
 */
public class ProcessState {
    public static boolean isProcessKilled() {
        return !SdkInitializer.initialized;
    }
}
