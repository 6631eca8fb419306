package cn.m4399.ad.advert.material;

import java.util.HashMap;
import java.util.Map;

/**
 * Materials loaded ahead of display, by unit id.
 */
public class MaterialCache {
    private static final Map<String, AdMaterial> sMaterials = new HashMap<>();

    /**
     * Drops every cached material; each access to the map holds its lock.
     */
    public static void clearCache() {
        synchronized (sMaterials) {
            sMaterials.clear();
        }
    }
}
