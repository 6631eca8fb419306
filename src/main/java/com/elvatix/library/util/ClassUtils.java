package com.elvatix.library.util;

public class ClassUtils {
    /**
     * True when the class can't be loaded, e.g. an ad SDK not packaged with the app.
     */
    public static boolean isClassMissing(String className) {
        // Throwable, not only ClassNotFoundException: a class that is found but fails to link or
        // initialise also counts as missing. Loading it also runs its static initialiser.
        try {
            Class.forName(className);
            return false;
        } catch (Throwable e) {
            return true;
        }
    }
}
