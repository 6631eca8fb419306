package cn.m4399.operate;

/**
 * Turns a Java value into a JSON value with the first of JsonConverter's converters that accepts
 * its class.
 */
public final class JsonValueConverter {

    public static Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }
        // The first match wins, so converter order decides; only converters that also serialize
        // are tried.
        for (JsonDeserializer converter : JsonConverter.converters) {
            if (converter instanceof JsonSerializer && converter.accepts(value.getClass())) {
                return ((JsonSerializer) converter).serialize(value);
            }
        }
        // No converter for the class gives null, the same as a null value.
        return null;
    }
}
