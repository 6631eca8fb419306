package com.elvatix.adunion.core.model;

/**
 * One platform's slot of a union ad position.
 */
public class AdPosition {
    /** The platform id, the key of the ad factories. */
    public String platformName;
    /** The platform's own code id of the slot. */
    public String positionId;
    /** Mintegral's placement id. */
    public String placementId;
    /** The union position this slot belongs to. */
    public String auPositionId;

    public String getUnionKey() {
        // Pos "10", platform "5", code "abc" give "10_5_abc"; the ad factories cache adapters by
        // this key.
        return auPositionId + "_" + platformName + "_" + positionId;
    }

    @Override
    public String toString() {
        return getUnionKey();
    }
}
