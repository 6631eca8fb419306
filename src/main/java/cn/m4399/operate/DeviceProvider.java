/*
 * Gathers device, system and session data into a JSON object with uppercase keys, used as request
 * parameters. init must run first. It loads the three identifier stores and picks the runtime tag
 * from marker files. It may then override the model from a JSON file on external storage, and
 * finally logs the assembled JSON. buildJson writes every field but leaves the object open.
 * toJsonString and buildJsonWithUid each append a UID key and close the object, and return "{}" if
 * building fails.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 获取设备、系统信息
 */
class DeviceProvider {
    private static final String GAME_BOX_TAG = "GameBox";
    private static final String YI_WAN_TAG = "YiWan";
    private static final String ORIGIN_TAG = "Origin";
    private static final String MODEL_PATH = "/mnt/sdcard/model.json";

    private String runtime;
    String deviceModel = SdkInfo.model;
    String deviceModelVersion = SdkInfo.osVersion;

    // "DEVICE_IDENTIFIER_SM": 设备标识2
    private final SmDeviceStore smStore = new SmDeviceStore();

    // "CANAL_IDENTIFIER": 渠道标识
    private final CanalStore canalStore = new CanalStore();

    // "UDID": 设备标识1
    private final UdidStore udidStore = new UdidStore();

    private final UdidManager udidManager = new UdidManager();

    // Build json to require params.
    private JSONStringer buildJson() throws JSONException {
        SessionManager session = SessionManager.getInstance();
        OperateCenterConfig cfg = OperateCenter.getInstance().getConfig();

        JSONStringer json = new JSONStringer();
        // The object is not closed here, so callers must add UID and call endObject.
        // DEVICE_IDENTIFIER is read from udidManager while UDID is read from udidStore; these are
        // separate sources.
        json.object()
                .key("DEVICE_IDENTIFIER").value(getDeviceIdentifier())
                .key("SCREEN_RESOLUTION").value(ResUtils.getScreenWidth() + "*" + ResUtils.getScreenHeight())
                .key("DEVICE_MODEL").value(deviceModel)
                .key("DEVICE_MODEL_VERSION").value(deviceModelVersion)
                .key("SYSTEM_VERSION").value(SdkInfo.osVersion)
                .key("PLATFORM_TYPE").value("Android")
                .key("SDK_VERSION").value(SessionManager.getSdkVersion())
                .key("GAME_KEY").value(cfg.getGameKey())
                .key("GAME_VERSION").value(PackageUtils.getVersionName())
                .key("BID").value(OperateSdk.getAppContext().getPackageName())
                .key("IMSI").value("")
                .key("PHONE").value("")
                .key("RUNTIME").value(runtime)
                .key("CANAL_IDENTIFIER").value(canalStore.get())
                .key("UDID").value(udidStore.get())
                .key("DEBUG").value(String.valueOf(cfg.isDebugEnabled()))
                .key("NETWORK_TYPE").value(SdkInfo.getNetworkType());

        // Optional keys are written only when non-empty, so a blank value is omitted rather than
        // sent. SERVER_SERIAL also needs a logged-in user that has a server value.
        String deviceSm = smStore.get();
        if (!TextUtils.isEmpty(deviceSm)) {
            json.key("DEVICE_IDENTIFIER_SM").value(deviceSm);
        }

        String serverAlloc = "";
        if (session.getUser() != null) {
            serverAlloc = session.getUser().server;
        }
        if (!TextUtils.isEmpty(serverAlloc)) {
            json.key("SERVER_SERIAL").value(serverAlloc);
        }
        return json;
    }

    String getCanalIdentifier() {
        return canalStore.get();
    }

    String getDeviceIdentifier() {
        return udidManager.getUdid();
    }

    void init() {
        // 设备标识2
        smStore.load();

        // 渠道
        canalStore.load();

        // Udid
        udidStore.load();

        // 判断GameBox 或 玩吧
        detectRuntime();

        // 从SDCard文件中获取机型(机型类别，机型型号版本)
        loadModelFromSdcard();

        // This must run after the steps above, because toJsonString reads the runtime and model
        // fields they set.
        Logger.debugFormat("DeviceProvider inited: %s", toJsonString());
    }

    String toJsonString() {
        try {
            JSONStringer json = buildJson();
            SessionManager session = SessionManager.getInstance();
            String uid = "";
            if (session.getUser() != null && session.getUser().uid != null) {
                uid = session.getUser().uid;
            }
            // UID falls back to "" when no user is logged in or the user has no uid, so the key is
            // always present.
            return json.key("UID").value(uid).endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    void loadModelFromSdcard() {
        if (!FileUtils.exists(MODEL_PATH)) {
            return;
        }
        String content = FileUtils.readText(MODEL_PATH);
        if (!TextUtils.isEmpty(content)) {
            try {
                // CR, LF and tab characters are removed before parsing, so a file wrapped over
                // several lines still parses.
                JSONObject jsonObj = new JSONObject(content.replaceAll("[\r\n\t]", ""));
                deviceModel = jsonObj.optString("model", deviceModel);
                // A missing "model" keeps the current value. A missing "version", however, sets
                // the field to "" rather than back to SdkInfo.osVersion.
                deviceModelVersion = jsonObj.optString("version", "");
            } catch (JSONException e) {
                Logger.debugObject(e.getMessage());
            }

        }
    }

    void detectRuntime() {
        runtime = ORIGIN_TAG;
        File filesDir = OperateSdk.getAppContext().getFilesDir();
        File gamebox = new File(filesDir, "com.m4399.gamecenter");
        File yiwan = new File(filesDir, "com.diskplay.app");
        // GAME_BOX_TAG wins when both marker files exist in the app's files directory. When
        // neither exists, the runtime stays ORIGIN_TAG.
        if (gamebox.exists()) {
            runtime = GAME_BOX_TAG;
        } else if (yiwan.exists()) {
            runtime = YI_WAN_TAG;
        }
    }

    String getUdid() {
        return udidStore.get();
    }

    void setUdid(String udid) {
        udidStore.set(udid);
    }

    String buildJsonWithUid(String uid) {
        try {
            JSONStringer json = buildJson();
            // Works like toJsonString, but writes the caller's uid exactly as given instead of
            // reading it from the session.
            return json.key("UID").value(uid).endObject().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }
}
