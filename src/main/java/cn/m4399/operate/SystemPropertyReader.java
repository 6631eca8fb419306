/*
 * Reads an Android system property by reflection on android.os.SystemProperties, a class hidden
 * from the public SDK.
 */
package cn.m4399.operate;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    public static String get(String key, String defaultValue) {
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // 根据类名获取指定的Class对象
            Method get = c.getMethod("get", String.class, String.class);
            // 获取指定方法名和对应参数的Method对象
            value = (String) get.invoke(c.newInstance(), key, defaultValue);
            // 实例化这个Class，返回一个Object对象，并调用对应的方法，返回调用方法后的字符串
        } catch (Exception e) {
        }
        // Any exception leaves value as the empty string, so callers get "" rather than
        // defaultValue when reflection fails.
        return value;
    }
}
