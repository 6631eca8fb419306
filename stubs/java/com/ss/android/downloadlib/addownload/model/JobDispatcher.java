/* Stand-in for the outside download engine (com.ss.android), which no registry serves: one order in the order API's answer: its state, next query interval, whether it may run
 * now, and what to download. */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadEventConfig;

import org.json.JSONObject;

public class JobDispatcher extends OrderRecord {
    public int status;
    public DownloadEventConfig eventConfig;
    public boolean executable;

    /** Null when the item names no order. */
    public static JobDispatcher fromJson(String orderType, JSONObject json) {
        String orderId = json.optString("order_id", null);
        if (orderId == null) {
            return null;
        }
        JobDispatcher dispatcher = new JobDispatcher();
        dispatcher.orderType = orderType;
        dispatcher.orderId = orderId;
        dispatcher.status = json.optInt("status", -1);
        dispatcher.queryInterval = json.optLong("query_interval");
        dispatcher.executable = json.optBoolean("executable");
        dispatcher.downloadModel = modelFromJson(json.optJSONObject("model"));
        return dispatcher;
    }
}
