package com.elvatix.adunion.core.config;

import com.elvatix.adunion.core.model.AdPositionMeta;

public class AdPositionMetaLoader {
    /**
     * The union position of this ad type and id from the home config, or null.
     */
    public static AdPositionMeta getPositionMeta(String adType, String posId) {
        // The key is type + "_" + pos_id, as ConfigParser builds it: type "2", pos id "10" gives
        // "2_10".
        return ConfigParser.positionMetas.get(adType + "_" + posId);
    }
}
