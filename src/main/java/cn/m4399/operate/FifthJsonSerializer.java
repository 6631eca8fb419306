/*
 * Converts collections both ways: serialize maps each element through JsonValueConverter into a
 * new ArrayList, and deserialize turns an org.json.alipay.b into an ArrayList whose values are
 * converted to the declared element type.
 */
package cn.m4399.operate;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collections: to a list of JSON values, and from a JSON array to a list of the element type.
 */
public final class FifthJsonSerializer implements JsonSerializer, JsonDeserializer {

    @Override
    public Object serialize(Object value) {
        List<Object> list = new ArrayList<Object>();
        // The value must be a Collection or the cast throws; accepts admits only Collection
        // classes.
        for (Object item : (Collection<?>) value) {
            list.add(JsonValueConverter.toJsonValue(item));
        }
        return list;
    }

    @Override
    public Object deserialize(Object json, Type type) {
        if (!(json instanceof org.json.alipay.b)) {
            return null;
        }
        org.json.alipay.b array = (org.json.alipay.b) json;
        // A raw type such as List gives Object.class here, while List<Integer> gives Integer.
        Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.a(); i++) {
            list.add(JsonConverter.convert(array.a(i), item));
        }
        return list;
    }

    @Override
    public boolean accepts(Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }
}
