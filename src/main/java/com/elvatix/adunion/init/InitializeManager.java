/*
 * Starts each supported ad platform SDK in the given map, whose keys are platform ids. Ids outside
 * the fixed list are skipped. For each remaining id, PlatformInitFactory supplies a shared
 * initializer, which is run with the context held by AdSdkManager.
 */
package com.elvatix.adunion.init;

import com.elvatix.adunion.ads.init.api.PlatformInitializer;
import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.core.model.PlatformData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class InitializeManager {

    private static List<String> SUPPORTED_PLATFORM_IDS = Arrays.asList("1",
            "3",
            "4",
            "5",
            "6"
    );

    public static void initAll(Map<String, PlatformData> platformDataMap) {
        for (String key : platformDataMap.keySet()) {
            if (!SUPPORTED_PLATFORM_IDS.contains(key)) {
                continue;
            }

            PlatformData platformData = platformDataMap.get(key);
            PlatformInitializer platformInitializer = PlatformInitFactory.getInstance().createInitializer(platformData);
            // A null initializer means the factory failed to create one and has already logged
            // why.
            if (platformInitializer != null) {
                platformInitializer.initialize(AdSdkManager.getContext(), platformData);
            }
        }
    }
}
