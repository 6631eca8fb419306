/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: splash load result. */
package com.mbridge.msdk.out;

public interface MBSplashLoadListener {
    void onLoadSuccessed(MBridgeIds ids, int reqType);

    void onLoadFailed(MBridgeIds ids, String message, int reqType);
}
