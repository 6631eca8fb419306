/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: its debug switch. */
package com.mbridge.msdk;

public class MBridgeConstans {
    public static boolean DEBUG = false;
}
