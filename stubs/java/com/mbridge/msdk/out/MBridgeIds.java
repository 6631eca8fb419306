/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: the placement and unit an event belongs to. */
package com.mbridge.msdk.out;

public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
