/*
 * Converts a Date to its epoch-millisecond long and back, and accepts Date or any subclass of it.
 */
package cn.m4399.operate;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateConverter implements JsonSerializer, JsonDeserializer {

    @Override
    public final Object serialize(Object object) {
        return ((Date) object).getTime();
    }

    @Override
    public final Object deserialize(Object elementClass, Type memberClass) {
        // The value must be a Long; an Integer or other type throws ClassCastException.
        long timestamp = (Long) elementClass;
        return new Date(timestamp);
    }

    @Override
    public final boolean accepts(Class<?> clazz) {
        return Date.class.isAssignableFrom(clazz);
    }
}
