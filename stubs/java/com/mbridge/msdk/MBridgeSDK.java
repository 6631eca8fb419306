/* Stand-in for the Mintegral ad SDK (com.mbridge.msdk), an outside ad service: holds the app id and key it is started with. */
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private Map<String, String> configuration;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("app_key", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        String appId = configuration.get("app_id");
        if (context == null || appId == null || appId.isEmpty()) {
            listener.onInitFail("app id is empty");
            return;
        }
        this.configuration = configuration;
        listener.onInitSuccess();
    }

    public String getAppId() {
        return configuration == null ? null : configuration.get("app_id");
    }
}
