/*
 * Converts between string-keyed maps and org.json.alipay.c values; accepts claims every Map type.
 * Both directions build a TreeMap, so entries come out in key order.
 */
package cn.m4399.operate;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps with string keys: to a map of JSON values, and from a JSON object to a map of the value type.
 */
public final class SixthJsonSerializer implements JsonSerializer, JsonDeserializer {

    @Override
    public Object serialize(Object value) {
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            // Keys go through String.valueOf, so a null key becomes "null". Keys that give the
            // same string collide, and the later entry replaces the earlier one.
            map.put(String.valueOf(e.getKey()), JsonValueConverter.toJsonValue(e.getValue()));
        }
        return map;
    }

    @Override
    public Object deserialize(Object json, Type type) {
        if (!(json instanceof org.json.alipay.c)) {
            return null;
        }
        org.json.alipay.c object = (org.json.alipay.c) json;
        // The value type is the map's second type argument, for example Integer for Map<String,
        // Integer>; a raw Map gives Object.
        Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Iterator<String> keys = object.a(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, JsonConverter.convert(object.a(key), item));
        }
        return map;
    }

    @Override
    public boolean accepts(Class<?> type) {
        return Map.class.isAssignableFrom(type);
    }
}
