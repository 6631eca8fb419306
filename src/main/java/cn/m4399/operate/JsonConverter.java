/*
 * Turns JSON text or parsed JSON into an object of a requested type by trying a fixed, ordered
 * list of converters.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {

    /**
     * Order matters: convert takes the first accepting converter that returns non-null, so earlier
     * entries win for a type.
     */
    static List<JsonDeserializer> converters;

    static {
        converters = new ArrayList<JsonDeserializer>();

        converters.add(new FirstJsonSerializer());
        converters.add(new DateConverter());
        converters.add(new EnumTypeAdapter());
        converters.add(new JsonArrayConverter());
        converters.add(new FifthJsonSerializer());
        converters.add(new SixthJsonSerializer());
        converters.add(new SeventhJsonSerializer());
        converters.add(new ReflectiveMapper());
    }

    @SuppressWarnings("unchecked")
    public static final <T> T convert(Object jsn, Type typeOfT) {
        T obj = null;

        for (JsonDeserializer converter : converters) {
            if (converter.accepts(TypeUtils.toClass(typeOfT))) {
                Object result = converter.deserialize(jsn, typeOfT);
                if (result != null) {
                    return (T) result;
                }
            }
        }

        // If no converter accepts the type, or all of them return null, the result is null.
        return obj;
    }

    public final static Object fromJson(String jsn, Type typeOfT) {
        if (jsn == null || jsn.length() == 0) {
            return null;
        }

        jsn = jsn.trim();
        Object jsonObj;
        // Only text that starts and ends with matching brackets or braces is parsed first, e.g. "
        // [1,2] " trims to "[1,2]" and goes to b; any other text reaches the converters as the
        // trimmed string.
        if (jsn.startsWith("[") && jsn.endsWith("]")) {
            jsonObj = new org.json.alipay.b(jsn);
        } else if (jsn.startsWith("{") && jsn.endsWith("}")) {
            jsonObj = new org.json.alipay.c(jsn);
        } else {
            return convert(jsn, typeOfT);
        }

        return convert(jsonObj, typeOfT);
    }
}
