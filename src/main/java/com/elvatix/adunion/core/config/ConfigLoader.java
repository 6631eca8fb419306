/*
 * Fetches SDK configuration in two chained requests: first an environment list, then a home
 * configuration for the chosen environment. The environment step picks the first entry whose
 * condition names a file that exists in the app's files directory, and stores that entry's env in
 * AdSdkManager. It goes on to the home request whether or not a match is found, and also when the
 * body fails to parse. The home request sends the app id, package name, env and SDK version. On
 * code 10000 it passes the data object to ConfigParser, and it reports success or failure through
 * the optional listener.
 */
package com.elvatix.adunion.core.config;

import com.elvatix.adunion.core.AdSdkManager;
import com.elvatix.adunion.listener.OnAuInitListener;
import com.elvatix.library.network.RequestManager;
import com.elvatix.library.network.ResponseListener;
import com.elvatix.library.network.volley.RequestError;
import com.elvatix.library.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {
    /**
     * The placeholders are filled in order by loadHomeConfig: app id, package name, env, then
     * version.
     */
    private static final String homeUrlTemplate = ApiUrls.buildUrl("service/sdk/config/home?app_id=%s&pkg=%s&env=%s&ver=%s");

    private static final String envUrl = ApiUrls.buildUrl("service/sdk/config/env");

    public static void loadEnvConfig(final String appId, final OnAuInitListener callback) {
        RequestManager.getInstance().get(envUrl, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");

                    JSONArray data = jsonObject.optJSONArray("data");

                    // A missing or non-array data field skips the search, leaves the env
                    // unchanged, and still leads to the home request.
                    if (data != null) {
                        int length = data.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject envItem = data.optJSONObject(i);
                            String env = envItem.optString("env");
                            String condition = envItem.optString("condition");

                            LogUtils.log("condition = " + condition + ",env = " + env);
                            // The first matching condition wins and later entries are not checked;
                            // with conditions a and b where only b's file exists, env becomes b's
                            // value.
                            if (AdSdkManager.setEnvIfFileExists(condition, env)) {
                                LogUtils.log("current condition = " + condition + ",env = " + env);
                                break;
                            }
                        }
                    }

                    loadHomeConfig(appId, callback);
                } catch (JSONException e) {
                    // Malformed JSON does not count as a failure: the home request still runs with
                    // the current env.
                    loadHomeConfig(appId, callback);
                }
            }

            @Override
            public void onError(RequestError error) {
                // A network failure here ends the chain, and the home configuration is never
                // requested.
                if (callback != null) {
                    callback.onFailed(error.getMessage());
                }
            }
        });
    }

    public static void loadHomeConfig(String appId, final OnAuInitListener callback) {
        // The env is read at call time, so it reflects any switch that loadEnvConfig made just
        // before.
        String homeUrl = String.format(homeUrlTemplate, appId,
                AdSdkManager.getPackageName(), AdSdkManager.getEnv(), AdSdkManager.getVersion());

        RequestManager.getInstance().get(homeUrl, new ResponseListener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int code = json.optInt("code");
                    String message = json.optString("message");
                    JSONObject data = json.optJSONObject("data");
                    // Only code 10000 counts as success; any other code fails with the server's
                    // message, including 0 when the field is absent.
                    if (code != 10000) {
                        if (callback != null) {
                            callback.onFailed(message);
                        }
                    } else {
                        ConfigParser.parse(data);
                        if (callback != null) {
                            callback.onSucceed();
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        // A body that is not JSON gets this fixed message instead of the server's
                        // message.
                        callback.onFailed("SDK init failed");
                    }
                }
            }

            @Override
            public void onError(RequestError error) {
                if (callback != null) {
                    callback.onFailed(error.getMessage());
                }
            }
        });
    }
}
