/*
 * Handles scalar values: serialize passes them through unchanged, and deserialize resolves the
 * target type to a class with TypeUtils.toClass and converts the JSON value to it, giving null
 * when nothing matches.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;

/**
 * Strings, numbers, booleans and chars, boxed or primitive: a number is narrowed or widened to the
 * type asked for.
 */
public final class FirstJsonSerializer implements JsonSerializer, JsonDeserializer {

    @Override
    public Object serialize(Object value) {
        return value;
    }

    @Override
    public Object deserialize(Object json, Type type) {
        Class<?> c = TypeUtils.toClass(type);
        if (c == String.class) {
            // Any non-null value becomes its text, so the number 5 gives "5".
            return json == null ? null : json.toString();
        }
        if (json instanceof Number) {
            Number n = (Number) json;
            // Narrowing truncates: 3.9 as int gives 3, and 300 as byte gives 44.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            if (c == short.class || c == Short.class) return n.shortValue();
            if (c == byte.class || c == Byte.class) return n.byteValue();
        }
        // A string "true" is not turned into a boolean; it falls through to null.
        if ((c == boolean.class || c == Boolean.class) && json instanceof Boolean) {
            return json;
        }
        // Only a one-character string yields a char; "ab" gives null.
        if ((c == char.class || c == Character.class) && json instanceof String && ((String) json).length() == 1) {
            return ((String) json).charAt(0);
        }
        return null;
    }

    @Override
    public boolean accepts(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class;
    }
}
