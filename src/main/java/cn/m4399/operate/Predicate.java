/*
 * A single-method test of a value, returning true when it matches.
 */
package cn.m4399.operate;

public interface Predicate<T> {

    boolean test(T t);
}
