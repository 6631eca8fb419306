/*
 * Builds platform initializers by reflection from a fixed table of platform id to class name, and
 * keeps one instance per class name. createInitializer maps PlatformData.name to a class name.
 * getCachedInitializer then returns the stored instance, or asks instantiate to load the class,
 * call its no-argument constructor and store the result. Any exception in that chain is logged and
 * the caller gets null.
 */
package com.elvatix.adunion.init;

import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.init.platform.GdtInitializer;
import com.elvatix.adunion.init.platform.KsInitializer;
import com.elvatix.adunion.init.platform.MBridgeInitializer;
import com.elvatix.adunion.init.platform.MobileAdsInitializer;
import com.elvatix.adunion.init.platform.TouTiaoInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The factory for creating the platform initializer instance.
 */
public class PlatformInitFactory {
    /**
     * Keys are the same String objects stored as values in classNames, which keeps them strongly
     * reachable, so this weak map does not drop cached instances while classNames holds those
     * strings.
     */
    private static Map<String, PlatformInitializer> instanceCache = new WeakHashMap<>();
    private static Map<String, String> classNames = new HashMap<>();

    static {
        classNames.put("1", GdtInitializer.class.getName());
        classNames.put("3", MBridgeInitializer.class.getName());
        classNames.put("4", MobileAdsInitializer.class.getName());
        classNames.put("5", TouTiaoInitializer.class.getName());
        classNames.put("6", KsInitializer.class.getName());
    }

    private PlatformInitFactory() {
    }

    private static class Holder {
        public static final PlatformInitFactory instance = new PlatformInitFactory();
    }

    public static PlatformInitFactory getInstance() {
        return Holder.instance;
    }

    public PlatformInitializer createInitializer(PlatformData platformData) {
        PlatformInitializer platformInitializer = null;
        if (platformData == null) {
            return null;
        }
        try {
            // A name with no entry, such as "2", yields a null class name; Class.forName(null)
            // then throws, so the catch below returns null.
            platformInitializer = getCachedInitializer(classNames.get(platformData.name));
            LogUtils.d("InitializeFactory", "InitializeSDK instantiate success");
        } catch (Exception exception) {
            LogUtils.e("InitializeFactory", "InitializeSDK instantiate failed," + exception.getMessage());
        }
        return platformInitializer;
    }

    private PlatformInitializer getCachedInitializer(String className) throws Exception {
        PlatformInitializer platformInitializer;
        if (instanceCache.get(className) == null) {
            platformInitializer = instantiate(className, PlatformInitializer.class);
            instanceCache.put(className, platformInitializer);
        } else {
            platformInitializer = instanceCache.get(className);
        }
        return platformInitializer;
    }

    @SuppressWarnings("unchecked")
    protected PlatformInitializer instantiate(String className, Class<PlatformInitializer> type) throws Exception {
        Class<?> adapterClass = Class.forName(className);
        // asSubclass throws if the loaded class does not implement PlatformInitializer. A null
        // parameter array selects the no-argument constructor, and setAccessible allows that
        // constructor to be non-public.
        Constructor<PlatformInitializer> constructor = (Constructor<PlatformInitializer>) adapterClass.asSubclass(type).getDeclaredConstructor((Class[]) null);
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
