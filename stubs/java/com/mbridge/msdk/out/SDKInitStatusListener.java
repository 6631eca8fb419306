/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: its start result. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
