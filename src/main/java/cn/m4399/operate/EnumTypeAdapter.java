/*
 * Converts enum values to and from their constant names: serialize returns name(), deserialize
 * looks the text up in the expected enum class, and accepts admits any enum type.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;

/**
 * Adapter for any enum with {@code enum.name()}.
 */
public final class EnumTypeAdapter implements JsonSerializer, JsonDeserializer {

    @Override
    public final Object serialize(Object in) {
        return ((Enum) in).name();
    }

    @Override
    public final Object deserialize(Object in, Type expected) {
        Class c = (Class) expected;
        return Enum.valueOf(c, in.toString());
    }

    @Override
    public final boolean accepts(Class<?> expected) {
        return Enum.class.isAssignableFrom(expected);
    }
}
