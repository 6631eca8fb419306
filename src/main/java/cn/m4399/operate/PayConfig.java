/*
 * Singleton holding the recharge configuration fetched from a server. fetchConfig records the
 * silent flag, listener and an optional progress dialog, then fetchRemoteConfig opens the
 * preference cache and posts the device id asynchronously. A result carrying a pay_config object
 * goes to onConfigLoaded, which caches version and content, parses the currency, help URL, order
 * lifetime and billing fields, marks the config loaded and notifies the listener. A null body or
 * failed request is tracked as an init.config event, and every other outcome falls back to
 * useLocalConfig. The cache field is set only inside fetchRemoteConfig, so cache access needs a
 * fetch started.
 */
package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.recharge.deprecated.PrefStore;
import cn.m4399.operate.recharge.deprecated.RecHttpClient;
import cn.m4399.operate.recharge.deprecated.StringUtils;
import cn.m4399.operate.recharge.model.Currency;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import cn.m4399.operate.support.app.ProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值模块动态配置管理类。
 */
public final class PayConfig {
    public static final String KEY_CONFIG_VERSION = "pay_config_version";
    public static final String KEY_CONFIG_CONTENT = "pay_config_content";
    private static final String CONFIG_URL = "https://m.4399api.com/openapiv2/game-conf.html";
    private static PayConfig instance;

    private Currency currency;
    private String helpForumsUrl;
    private int payOrderLifetime;

    private String iabDownloadUrl;
    private int iabMinVersion;

    private ProgressDialog progressDialog;
    /**
     * When true, no progress dialog is shown and useLocalConfig reports failure without consulting
     * the cache.
     */
    private boolean silent;

    /**
     * Created in fetchRemoteConfig; putCache and readLocalConfig use it, so they depend on a fetch
     * having begun.
     */
    private PrefStore cache;

    /**
     * No-op default so the callbacks can be invoked without null checks; fetchConfig replaces it
     * only with a non-null listener, and a replaced listener stays in place for later fetches.
     */
    private ConfigListener listener = new ConfigListener() {
        @Override
        public void onSuccess2(JSONObject result) {
        }

        @Override
        public void onFailure2(int code, String msg) {
        }
    };

    /**
     * Set true only by onConfigLoaded after a successful remote load; falling back to the cache
     * never sets it.
     */
    private boolean loaded = false;

    private JSONObject rawConfig;

    /**
     * 私有构造，禁止外部生成对象。
     */
    private PayConfig() {
    }

    /**
     * 从远端获取支付配置，并在获取完成后更新本地缓存。
     */
    private void fetchRemoteConfig() {
        cache = new PrefStore(AppEnv.getAppContext(), "rec_sdk", "pay_config");

        final AsyncHttpClient client = new RecHttpClient();
        final RequestParams params = new RequestParams();
        params.put("device", SessionManager.getInstance().getDevice());
        params.put("imsi", "");
        params.put("phone", "");
        Logger.debug("preload: " + silent + ", load rec config params: " + params);
        client.post(CONFIG_URL, params, new JsonHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Close the loading view.
                if (!silent && null != progressDialog) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                // Show the dialog only for a non-silent fetch that has one; onFinish dismisses
                // under the matching condition.
                if (silent || null == progressDialog) {
                    return;
                }
                // Show the loading view.
                progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Logger.debug("load rec config, onSuccess: [ statusCode=" + statusCode + ", response=" + response + "]");
                // A null parsed body is tracked with just its status code before falling back to
                // the cache.
                if (null != response) {
                    // As expected, the result is given by 'result' field.
                    JSONObject result = response.optJSONObject("result");
                    // The config must be an object at result.pay_config; when result or pay_config
                    // is missing the cache is used without tracking an event.
                    if (result != null && result.optJSONObject("pay_config") != null) {
                        onConfigLoaded(result.optJSONObject("pay_config"));
                    } else {
                        useLocalConfig();
                    }
                } else {
                    // Tracked payload: params holds the request params as text, response holds the
                    // status code as RequestParams query text, e.g. statusCode=200.
                    JSONObject paramsJO = new JSONObject();
                    try {
                        paramsJO.put("params", params.toString());
                        RequestParams result = new RequestParams();
                        result.put("statusCode", statusCode);
                        paramsJO.put("response", result.toString());
                        EventTracker2.track("init.config", paramsJO);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    useLocalConfig();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // Text-body failure: the status code and, when present, the throwable's text go
                // into the tracked response.
                JSONObject paramsJO = new JSONObject();
                try {
                    paramsJO.put("params", params.toString());
                    RequestParams result = new RequestParams();
                    result.put("statusCode", statusCode);
                    if (throwable != null) {
                        result.put("throwable", throwable.toString());
                    }
                    paramsJO.put("response", result.toString());
                    EventTracker2.track("init.config", paramsJO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Logger.debug("load rec config, onFailure: [ statusCode=" + statusCode + ", responseString=" + responseString + "]");
                useLocalConfig();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // JSON-body failure also records the error body when present; both failure paths
                // end in useLocalConfig.
                JSONObject paramsJO = new JSONObject();
                try {
                    paramsJO.put("params", params.toString());
                    RequestParams result = new RequestParams();
                    result.put("statusCode", statusCode);
                    if (null != errorResponse) {
                        result.put("errorResponse", errorResponse.toString());
                    }
                    if (throwable != null) {
                        result.put("throwable", throwable.toString());
                    }
                    paramsJO.put("response", result.toString());
                    EventTracker2.track("init.config", paramsJO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Load local config file.
                Logger.debug("load rec config, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse + "]");
                useLocalConfig();
            }
        });
    }

    /**
     * Falls back to the locally cached config; when silent, reports a failure instead.
     */
    private void useLocalConfig() {
        // Non-silent: a cached config that parses is delivered as success, otherwise code 3008 is
        // reported with a localized message; exceptions here, including from the listener, are
        // only printed.
        if (!silent) {
            try {
                JSONObject localConfig = readLocalConfig(KEY_CONFIG_CONTENT);
                if (null != localConfig) {
                    listener.onSuccess2(localConfig);
                } else {
                    listener.onFailure2(3008,
                            ResUtils.getString(ResUtils.stringId("m4399_rec_result_access_rec_config_error")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Silent: the cache is skipped and failure is reported straight away.
            listener.onFailure2(3008,
                    ResUtils.getString(ResUtils.stringId("m4399_rec_result_access_rec_config_error")));
        }
    }

    /**
     * 是否已经成功加载配置。
     *
     * @return true 表示配置已经成功加载，false 表示未加载或加载失败。
     */
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public String toString() {
        return "PayConfig{" +
                "mPayCurrency=" + currency +
                ", mHelpForumsUrl='" + helpForumsUrl + '\'' +
                ", mPayOrderLifetime=" + payOrderLifetime +
                ", mIabMinVersion=" + iabMinVersion +
                ", mIabDownloadUrl='" + iabDownloadUrl + '\'' +
                '}';
    }

    public void parseConfig(JSONObject dataJO) {
        rawConfig = dataJO;

        // Missing keys fall back to defaults: empty currency name with rate 0, null help URL, 48
        // for the order lifetime, -1 for the billing minimum version and null download URL.
        currency = new Currency(dataJO.optString("currency_name", ""), dataJO.optInt("currency_rate", 0));

        helpForumsUrl = dataJO.optString("help_forums_url", null);

        payOrderLifetime = dataJO.optInt("pay_order_lifetime", 48);

        iabMinVersion = dataJO.optInt("iab_available_version", -1);
        iabDownloadUrl = dataJO.optString("iab_download_url", null);
        Logger.debug(toString());
    }

    public final int getPayOrderLifetime() {
        return payOrderLifetime;
    }

    /**
     * 获取充值管理类实例。
     *
     * @return PayConfig 的唯一实例。
     */
    public static PayConfig getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new PayConfig();
        }
        return instance;
    }

    /**
     * 预加载配置，不显示 ProgressDialog。
     */
    private void fetchSilent(ConfigListener listener) {
        // Like fetchConfig with silent set to true, but the existing progressDialog is left as it
        // is.
        this.silent = true;
        if (null != listener) {
            this.listener = listener;
        }
        fetchRemoteConfig();
    }

    /**
     * 加载动态配置。
     */
    public void fetchConfig(Activity activity, boolean silent, ConfigListener listener) {
        // These fields live on the singleton and are read by the HTTP callbacks when they fire, so
        // a second fetch started before the first finishes changes how the first one's callbacks
        // behave.
        this.silent = silent;
        if (null != listener) {
            this.listener = listener;
        }
        if (null != activity) {
            // The dialog is built only with an Activity; no dialog is kept when activity is
            // null.
            progressDialog = new ProgressDialog(activity, ResUtils.stringId("m4399_rec_on_fetching_config"));
        } else {
            progressDialog = null;
        }
        fetchRemoteConfig();
    }

    /**
     * 获取充值货币。
     *
     * @return Currency 返回充值货币。
     */
    public final Currency getCurrency() {
        return currency;
    }

    private void onConfigLoaded(JSONObject jsonObject) {
        // A missing version yields an empty string from optString, which leaves any earlier cached
        // version in place.
        String version = jsonObject.optString("version");
        // Put version to cache if it's not empty.
        if (!StringUtils.isEmpty(version)) {
            putCache(KEY_CONFIG_VERSION, version);
        }

        // Parse configurations.
        parseConfig(jsonObject);
        if (null != rawConfig) {
            // Update config-cache.
            putCache(KEY_CONFIG_CONTENT, jsonObject.toString());
        }

        // loaded is set before the listener runs, so isLoaded is already true inside onSuccess2.
        loaded = true;
        listener.onSuccess2(jsonObject);
    }

    /**
     * Stores the value in the local cache under the key.
     */
    private void putCache(String key, String version) {
        cache.put(key, version);
    }

    /**
     * 读入本地缓存的配置信息。
     *
     * @return 配置信息的 JSON 格式，失败返回 null。
     */
    private JSONObject readLocalConfig(String key) {
        JSONObject localJO = null;
        // A missing entry and unparsable JSON both give null; a parse error is only printed.
        String local = cache.get(KEY_CONFIG_CONTENT, null);
        Logger.debug("read local rec config: " + local);
        if (local != null) {
            try {
                localJO = new JSONObject(local);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return localJO;
    }

    /**
     * Listener for the config result.
     */
    public interface ConfigListener {

        void onSuccess2(JSONObject result);

        void onFailure2(int code, String msg);
    }

}
