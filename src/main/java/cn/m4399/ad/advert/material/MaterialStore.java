package cn.m4399.ad.advert.material;

import java.util.HashMap;
import java.util.Map;

/**
 * Materials kept while their ads are on show, by unit id.
 */
public class MaterialStore {
    private static final Map<String, AdMaterial> sMaterials = new HashMap<>();

    /**
     * Drops every stored material; each access to the map holds its lock.
     */
    public static void clearAll() {
        synchronized (sMaterials) {
            sMaterials.clear();
        }
    }
}
