package cn.m4399.operate;

import java.lang.reflect.Type;

/**
 * Turns a JSON value into a Java value of the type it accepts; null when it can't.
 */
public interface JsonDeserializer {
    /**
     * type may be parameterized, such as List<Integer>, not only a plain class.
     */
    Object deserialize(Object json, Type type);

    boolean accepts(Class<?> type);
}
