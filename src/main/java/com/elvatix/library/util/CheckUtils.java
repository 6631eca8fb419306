/*
 * Returns true for any non-null reference, false for null.
 */
package com.elvatix.library.util;

public class CheckUtils {
    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
