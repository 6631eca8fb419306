/*
 * Supplies a ClientConfig from memory, from SharedPreferences, or from a network fetch.
 * loadForLogin reuses the instance held in memory, and loadForInit reuses the copy persisted on
 * disk; each falls back to requestConfig when its source is missing or incomplete. requestConfig
 * fetches from a signed CDN URL and accepts only complete configs, which it keeps in memory and
 * persists as Base64 text of Java serialization; readConfig reverses that encoding. A disk hit in
 * loadForInit does not fill the in-memory field, so a later loadForLogin still fetches unless a
 * request has succeeded in this instance.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import cn.m4399.operate.support.network.RequestBuilder;

class ClientConfigLoader {
    private static final String CONFIG_PATH = "user/sdk/android/v1.0/oneKey-config.html";
    private static final String PERSIST_KEY = "persist_client_config";

    /**
     * Built lazily by buildConfigUrl and then reused for the life of this loader.
     */
    private String configUrl;
    /**
     * Set only after a successful fetch that passes isComplete. Read by loadForLogin.
     */
    private ClientConfig config;

    private void requestConfig(final ResultConsumer<ClientConfig> callback) {
        RequestBuilder.create().url(buildConfigUrl()).
                request(ClientConfig.class, new ResultConsumer<ClientConfig>() {
                    @Override
                    public void onResult(ApiResult<ClientConfig> result) {
                        Logger.debugFormat("****** 1.1.1 Init config callback: %s", result);
                        Logger.warnFormat("====== 1.1.1 Init config callback: %s", result.isSuccess());

                        // Failed responses skip this block and reach the callback unchanged.
                        if (result.isSuccess()) {
                            ClientConfig clientConfig = result.getData();
                            // A successful but incomplete config is replaced by a failure with
                            // code 8 and the config-missing message. Nothing is stored in that
                            // case.
                            if (!clientConfig.isComplete()) {
                                callback.onResult(new ApiResult<ClientConfig>(
                                        8, false,
                                        ResUtils.getStringId("m4399_login_error_config_miss")));
                                return;
                            } else {
                                // Kept in memory before persisting, so loadForLogin in this
                                // process can reuse it without reading disk.
                                config = clientConfig;
                                saveConfig(config);
                            }
                        }

                        callback.onResult(result);
                    }
                });
    }

    void loadForLogin(final ResultConsumer<ClientConfig> callback) {
        // Only the in-memory copy is checked here. A null or incomplete one goes straight to the
        // network, with no disk lookup.
        if (config != null && config.isComplete()) {
            Logger.debugFormat("****** 1.1.3 Use current client config: %s", config);
            Logger.logChunked("====== 1.1.3 Use current client config");

            // Code 0, success and an empty message, the same shape loadForInit uses for a disk
            // hit.
            callback.onResult(new ApiResult<>(0, true, "", config));
            return;
        }

        requestConfig(callback);
    }

    private String buildConfigUrl() {
        // Channel name and package name are read only on the first call, so later changes to them
        // do not reach the cached URL.
        if (configUrl == null) {
            String clientId = SdkManager.getInstance().getChannelName();
            // Yields the CDN base plus
            // /user/sdk/android/v1.0/oneKey-config.html?clientId=X&packageName=Y&sign=S, where S
            // is signed over the same X and Y.
            configUrl = RequestSigner.getCdnUrl() +
                    "/" + CONFIG_PATH +
                    "?clientId=" + clientId +
                    "&packageName=" + RequestSigner.getPackageName3() +
                    "&sign=" + RequestSigner.sign(clientId, RequestSigner.getPackageName3());
        }
        return configUrl;
    }

    void loadForInit(final ResultConsumer<ClientConfig> callback) {
        // readConfig returns an empty instance when nothing usable is stored, so isComplete fails
        // and a fetch follows.
        final ClientConfig configInDisk = readConfig();
        if (configInDisk.isComplete()) {
            Logger.debugFormat("1.1.2 ****** Use cached client config: %s", configInDisk);
            Logger.logChunked("1.1.2 ====== Use cached client config");

            callback.onResult(new ApiResult<>(0, true, "", configInDisk));
            return;
        }
        requestConfig(callback);
    }

    /**
     * 保存到本地
     */
    private static void saveConfig(ClientConfig accountInfo) {
        // Failures are printed and ignored, so a fetched config is still delivered even if
        // persisting it fails.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(accountInfo);
            oos.close();
            // NO_WRAP keeps the value on one line, and URL_SAFE changes the alphabet. readConfig
            // must decode with the same flags.
            String value = new String(Base64.encode(bos.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE));
            // apply() commits the edit asynchronously.
            ClientConfigLoader.getPrefs().edit().putString(PERSIST_KEY, value).apply();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 从本地取出配置
     */
    private static ClientConfig readConfig() {
        // Default result, returned on an empty preference or on any failure below.
        ClientConfig accountInfo = new ClientConfig();
        try {
            String value = getPrefs().getString(PERSIST_KEY, "");
            if (TextUtils.isEmpty(value)) {
                return accountInfo;
            }
            // Must use the same flags as saveConfig, or the decoded bytes are not a valid
            // serialization stream.
            byte[] bytes = Base64.decode(value.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            byteArrayInputStream.close();
            objectInputStream.close();
            // A stored object of another class makes the cast throw. The catch then leaves the
            // empty instance as the result.
            accountInfo = (ClientConfig) objectInputStream.readObject();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return accountInfo;
    }

    private static SharedPreferences getPrefs() {
        // Dots become underscores, so the preferences file is named cn_m4399_operate.
        String name = "cn.m4399.operate".replaceAll("\\.", "_");
        return OperateSdk.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
