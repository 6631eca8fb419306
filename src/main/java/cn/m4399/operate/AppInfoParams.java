/*
 * Builds a new map of app attributes under short keys: the package name, an identity from
 * AppIdentity (initialised just before), two fixed strings, and the "appchannel" value from
 * params, or an empty string if absent. The class lock serialises calls.
 */
package cn.m4399.operate;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * APP信息参数
 */
public final class AppInfoParams {

    public static synchronized Map<String, String> buildAppParams(Context context,
                                                                  Map<String, String> params) {
        String channel = MapHelper.get(params, "appchannel", "");

        Map<String, String> appInfo = new HashMap<String, String>();

        appInfo.put("AA1", context.getPackageName());

        AppIdentity.init();
        appInfo.put("AA2", AppIdentity.get(context));

        appInfo.put("AA3", "APPSecuritySDK-ALIPAY");

        appInfo.put("AA4", "3.2.2-20180331");

        appInfo.put("AA6", channel);

        return appInfo;
    }
}
