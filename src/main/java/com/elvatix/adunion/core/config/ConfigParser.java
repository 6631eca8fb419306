/*
 * Turns the home config JSON into two maps: platform credentials keyed by platform id, and union
 * positions keyed by type and position id. parse builds both maps fresh and replaces the static
 * ones only at the end. getPlatforms and AdPositionMetaLoader read whatever maps the last
 * completed parse left.
 */
package com.elvatix.adunion.core.config;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.model.PlatformData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the home config's data: {"platforms":[{"id","app_id","app_secret"}],
 * "positions":[{"type","pos_id","items":[{"platform","code_id","placement_id"}]}]}.
 */
public class ConfigParser {
    /**
     * LinkedHashMap keeps the platforms in config order. A repeated id replaces the earlier data
     * but keeps the first place in that order.
     */
    private static Map<String, PlatformData> platforms = new LinkedHashMap<>();
    /**
     * This map is package-private so that AdPositionMetaLoader can read it with the same
     * "type_posId" key.
     */
    static Map<String, AdPositionMeta> positionMetas = new HashMap<>();

    static void parse(JSONObject data) {
        // The new maps are filled in locals. If parsing throws partway, the maps from the previous
        // parse stay in place.
        Map<String, PlatformData> platformMap = new LinkedHashMap<>();
        Map<String, AdPositionMeta> metaMap = new HashMap<>();
        JSONArray platformArray = data.optJSONArray("platforms");
        for (int i = 0; platformArray != null && i < platformArray.length(); i++) {
            JSONObject item = platformArray.optJSONObject(i);
            PlatformData platformData = new PlatformData();
            // optString gives "" for a missing field, so an entry without an id is stored under
            // "".
            platformData.name = item.optString("id");
            platformData.appId = item.optString("app_id");
            platformData.appSecret = item.optString("app_secret");
            platformMap.put(platformData.name, platformData);
        }
        JSONArray positionArray = data.optJSONArray("positions");
        for (int i = 0; positionArray != null && i < positionArray.length(); i++) {
            JSONObject item = positionArray.optJSONObject(i);
            AdPositionMeta meta = new AdPositionMeta();
            JSONArray items = item.optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject slot = items.optJSONObject(j);
                AdPosition position = new AdPosition();
                position.platformName = slot.optString("platform");
                position.positionId = slot.optString("code_id");
                position.placementId = slot.optString("placement_id");
                // Each slot copies the outer pos_id, so getUnionKey tells apart the same platform
                // code used under two positions.
                position.auPositionId = item.optString("pos_id");
                meta.positions.add(position);
            }
            // For example, type "2" with pos_id "1001" is stored as "2_1001". A later position
            // with the same pair replaces the earlier one.
            metaMap.put(item.optString("type") + "_" + item.optString("pos_id"), meta);
        }
        platforms = platformMap;
        positionMetas = metaMap;
    }

    public static Map<String, PlatformData> getPlatforms() {
        return platforms;
    }
}
