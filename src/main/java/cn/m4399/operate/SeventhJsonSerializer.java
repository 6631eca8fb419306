package cn.m4399.operate;

import java.lang.reflect.Type;

/**
 * Values asked for as Object or as the JSON array/object classes themselves are passed on as they
 * are.
 */
public final class SeventhJsonSerializer implements JsonSerializer, JsonDeserializer {

    @Override
    public Object serialize(Object value) {
        // The same instance is returned, with no copy made.
        return value;
    }

    @Override
    public Object deserialize(Object json, Type type) {
        return json;
    }

    @Override
    public boolean accepts(Class<?> type) {
        // Only these exact classes are accepted. Subclasses and other types go to other
        // serializers.
        return type == Object.class || type == org.json.alipay.b.class || type == org.json.alipay.c.class;
    }
}
