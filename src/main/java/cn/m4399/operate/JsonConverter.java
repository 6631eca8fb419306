package cn.m4399.operate;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {

    static List<JsonSerializer> converters;

    static {
        converters = new ArrayList<JsonSerializer>();

        converters.add(new FirstJsonSerializer());
        converters.add(new SecondJsonSerializer());
        converters.add(new ThirdJsonSerializer());
        converters.add(new FourthJsonSerializer());
        converters.add(new FifthJsonSerializer());
        converters.add(new SixthJsonSerializer());
        converters.add(new SeventhJsonSerializer());
        converters.add(new EighthJsonSerializer());
    }

    @SuppressWarnings("unchecked")
    public static final <T> T convert(Object jsn, Type typeOfT) {
        T obj = null;

        for (JsonSerializer converter : converters) {
            if (converter.accepts(TypeUtils.toClass(typeOfT))) {
                Object result = converter.convert(jsn, typeOfT);
                if (result != null) {
                    return (T) result;
                }
            }
        }

        return obj;
    }

    public final static Object fromJson(String jsn, Type typeOfT) {
        if (jsn == null || jsn.length() == 0) {
            return null;
        }

        jsn = jsn.trim();
        Object jsonObj;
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
