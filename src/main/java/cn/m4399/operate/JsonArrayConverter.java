package cn.m4399.operate;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a Java object or primitive array to a {@code List}, and a JSON array to a
 * standard or primitive Java array, by using reflection.
 *
 */
public final class JsonArrayConverter implements JsonSerializer, JsonDeserializer {

	@Override
	public final boolean accepts(Class<?> type) {
		return type.isArray();
	}

	/**
	 * Convert from a Java object or primitive array to {@link List}
	 */
	@Override
	public final Object serialize(Object object) {
		List<Object> list = new ArrayList<Object>();

		for (int i = 0; i < Array.getLength(object); ++i) {
			list.add(JsonValueConverter.toJsonValue(Array.get(object, i)));
		}

		return list;
	}

	/**
	 * Convert from a JSON array to a standard array or Java primitive array.
	 * 
	 * @param object JSON array object.
	 */
	@Override
	public final Object deserialize(Object object, Type targetType) {
		if (!object.getClass().equals(org.json.alipay.b.class)) {
			return null;
		}

		org.json.alipay.b jsonArray = (org.json.alipay.b) object;

		if (targetType instanceof GenericArrayType) {
			throw new IllegalArgumentException("Does not support generic array!");
		}

		Class<?> componentType = ((Class<?>) targetType).getComponentType();
		int length = jsonArray.a();

		Object array = Array.newInstance(componentType, length);
		for (int i = 0; i < length; ++i) {
			Object elem = JsonConverter.convert(jsonArray.a(i), componentType);
			Array.set(array, i, elem);
		}

		return array;
	}
}
