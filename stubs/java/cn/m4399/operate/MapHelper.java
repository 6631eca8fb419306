// Stand-in for the payment-security library's map helper (outside code).
package cn.m4399.operate;

import java.util.Map;

public final class MapHelper {
    /** The key's value, or the default when the map is null or has no value for the key. */
    public static String get(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }
}
