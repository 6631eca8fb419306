package cn.m4399.operate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map filled by chained put calls, in the order the values were put.
 */
public class MapBuilder<K, V> {
    private final Map<K, V> values = new LinkedHashMap<>();

    public MapBuilder<K, V> put(K key, V value) {
        values.put(key, value);
        return this;
    }

    /**
     * The live map, not a copy; putting a key again keeps its first position.
     */
    public Map<K, V> toMap() {
        return values;
    }
}
