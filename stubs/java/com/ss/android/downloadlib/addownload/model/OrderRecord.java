/* Stand-in for the outside download engine (com.ss.android), which no registry serves: a stored reservation ("order"), kept as the JSON of toString. */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRecord {
    public String orderId;
    public String orderType;
    public long createTime;
    public long lastQueryTime;
    public long queryInterval;
    public DownloadModel downloadModel;
    public String queryUrl;
    public boolean enableV3Event;

    public String getKey() {
        return orderType + orderId;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject().put("order_id", orderId).put("order_type", orderType)
                    .put("create_time", createTime).put("last_query_time", lastQueryTime)
                    .put("query_interval", queryInterval).put("query_url", queryUrl).put("enable_v3_event", enableV3Event);
            if (downloadModel != null) {
                json.put("model", new JSONObject().put("url", downloadModel.getDownloadUrl()).put("id", downloadModel.getId())
                        .put("package_name", downloadModel.getPackageName()).put("extra", downloadModel.getExtra()));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static OrderRecord fromJson(String text) {
        try {
            JSONObject json = new JSONObject(text);
            OrderRecord record = new OrderRecord();
            record.orderId = json.optString("order_id", null);
            record.orderType = json.optString("order_type", null);
            record.createTime = json.optLong("create_time");
            record.lastQueryTime = json.optLong("last_query_time");
            record.queryInterval = json.optLong("query_interval");
            record.queryUrl = json.optString("query_url", null);
            record.enableV3Event = json.optBoolean("enable_v3_event");
            record.downloadModel = modelFromJson(json.optJSONObject("model"));
            return record;
        } catch (JSONException e) {
            return null;
        }
    }

    static DownloadModel modelFromJson(JSONObject json) {
        return json == null ? null : new DownloadModel(json.optString("url", null), json.optLong("id"),
                json.optString("package_name", null), json.optJSONObject("extra"));
    }
}
