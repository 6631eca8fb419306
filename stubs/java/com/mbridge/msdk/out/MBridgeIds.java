/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: the placement and unit an event belongs to. */
package com.mbridge.msdk.out;

import android.os.Handler;

public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    interface Failure {
        void onLoadFailed(MBridgeIds ids, String message);
    }

    /* Posts a load to the main thread: an empty unit id fails it, any other runs it. */
    void load(Handler main, final Failure failure, final Runnable load) {
        main.post(() -> {
            if (unitId == null || unitId.isEmpty()) {
                failure.onLoadFailed(this, "no ad for an empty unit id");
            } else {
                load.run();
            }
        });
    }
}
