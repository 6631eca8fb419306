package com.elvatix.adunion.ads.base;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a platform's ad adapter by class name; one adapter per slot (union key) is kept and
 * reused, so an adapter keeps its loaded ad between calls.
 */
public abstract class AdFactoryBase<T> {
    private final Map<String, T> instances = new HashMap<>();

    /**
     * synchronized so two threads asking for the same key get one adapter, not two.
     */
    protected synchronized T instantiate(String unionKey, String className, Class<T> type) throws Exception {
        T instance = instances.get(unionKey);
        if (instance == null) {
            // Needs a no-arg constructor of any visibility. A class not of type T throws
            // ClassCastException, and a null className throws too.
            Constructor<? extends T> constructor = Class.forName(className).asSubclass(type).getDeclaredConstructor();
            constructor.setAccessible(true);
            instance = constructor.newInstance();
            instances.put(unionKey, instance);
        }
        return instance;
    }
}
