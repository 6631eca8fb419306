/*
 * Maps objects to and from JSON by reflection over declared fields, walking from the concrete
 * class up to, but excluding, Object. deserialize accepts only an org.json.alipay.c instance. It
 * builds the target with its no-argument constructor and sets each field whose name passes the
 * object's b check, using JsonConverter. serialize collects non-null field values, converted by
 * JsonValueConverter, into a name-sorted map. Any failure in either direction is rethrown
 * unchanged through sneakyThrow.
 */
package cn.m4399.operate;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.TreeMap;

/**
 * Utils for reflective serialize and deserialize data
 */
public final class ReflectiveMapper
        implements JsonSerializer, JsonDeserializer {

    @Override
    public final Object deserialize(Object json,
                                                  Type type) {
        try {
            // The class must match exactly; subclasses or other JSON types give null instead of an
            // exception.
            if (!json.getClass().equals(org.json.alipay.c.class)) {
                return null;
            } else {
                org.json.alipay.c jsonObject = (org.json.alipay.c) json;
                // type must be a plain Class with an accessible no-argument constructor; a
                // parameterized type fails the cast and is rethrown.
                Class<?> clazz = (Class<?>) type;
                Object obj = clazz.newInstance();

                // Each class level is visited, so a superclass field with the same name as a
                // subclass field is also filled from the same JSON entry.
                while (!clazz.equals(Object.class)) {
                    Field[] fields = clazz.getDeclaredFields();

                    if (null != fields && fields.length > 0) {
                        for (Field field : fields) {
                            String name = field.getName();
                            Type itemType = field.getGenericType();

                            if (jsonObject.b(name)) {
                                field.setAccessible(true);
                                field.set(obj, JsonConverter.convert(jsonObject.a(name),
                                        itemType));
                            }
                        }
                    }

                    clazz = clazz.getSuperclass();
                }

                return obj;
            }

        } catch (Throwable ex) {
            // Any failure, including reflection errors and the earlier ClassCastException,
            // propagates as the original throwable.
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException
    sneakyThrow(Throwable t) throws T {
        // The cast to T is erased at runtime, so the checked throwable leaves without wrapping;
        // the declared return type only lets callers write throw.
        throw (T) t;
    }

    @Override
    public final Object serialize(Object obj) {
        try {
            // The TreeMap orders keys by field name. Because superclasses are visited later, a
            // superclass field overwrites a same-named subclass entry.
            Map<String, Object> map = new TreeMap<>();
            Class<?> clazz = obj.getClass();

            while (true) {
                Field[] fields = clazz.getDeclaredFields();

                if (clazz.equals(Object.class)) {
                    break;
                } else {
                    if (null != fields && fields.length > 0) {
                        Field[] filedArray = fields;
                        int filedCount = fields.length;

                        for (int index = 0; index < filedCount; ++index) {
                            Field field = filedArray[index];
                            Object value = null;
                            // Skips this$0, the synthetic reference an inner class holds to its
                            // enclosing instance, so the outer object is not serialized.
                            if (null != field && null != obj && !"this$0".equals(field.getName())) {
                                boolean superAccessible = field.isAccessible();
                                field.setAccessible(true);
                                Object fieldValue = field.get(obj);
                                if (null != fieldValue) {
                                    field.setAccessible(superAccessible);
                                    value = JsonValueConverter.toJsonValue(fieldValue);
                                }
                            }

                            // Fields that are null, or whose converted value is null, are left out
                            // of the map entirely.
                            if (null != value) {
                                map.put(field.getName(), value);
                            }
                        }
                    }

                    clazz = clazz.getSuperclass();
                }
            }

            return map;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /**
     * Claims every type, so this mapper is offered any class.
     */
    @Override
    public final boolean accepts(Class<?> type) {
        return true;
    }
}
