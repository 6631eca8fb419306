package cn.m4399.operate;

/**
 * Turns a Java value of the classes it accepts into a JSON value.
 */
public interface JsonSerializer {
    /**
     * value is of a class that accepts() returned true for.
     */
    Object serialize(Object value);

    boolean accepts(Class<?> type);
}
