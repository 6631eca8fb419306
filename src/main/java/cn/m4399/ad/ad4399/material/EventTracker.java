/*
 * Builds a GET url from the tracker's url and id, the event code and every param in the bundle. It
 * requests that url on the AsyncTask thread pool, so the caller never waits, and only logs the
 * response. A null tracker, or one without a url, turns every track call into a no-op.
 */
package cn.m4399.ad.ad4399.material;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.m4399.ad.support.Logger;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends an ad's events to the tracker the material names: its url with the ad id, the event
 * code and the event's params.
 */
public class EventTracker {
    private final String url;
    private final String id;

    public EventTracker(JSONObject tracker) {
        url = tracker == null ? "" : tracker.optString("url");
        id = tracker == null ? "" : tracker.optString("id");
    }

    public void track(int event, Bundle params) {
        if (url.isEmpty()) {
            return;
        }
        // The separator depends on whether the url already has a query: "u?a=1" gives
        // "u?a=1&id=7&event=12", while "u" gives "u?id=7&event=12".
        final StringBuilder query = new StringBuilder(url).append(url.contains("?") ? "&" : "?")
                .append("id=").append(encode(id)).append("&event=").append(event);
        for (String key : params.keySet()) {
            // Each value passes through String.valueOf, so a null value is sent as the text
            // "null".
            query.append('&').append(encode(key)).append('=').append(encode(String.valueOf(params.get(key))));
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // Reading the response code is what sends the request; the code is then only
                    // logged.
                    Logger.debug("Track %s: %s", query, connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.warn("Track failed: %s, %s", query, e);
                }
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return value;
        }
    }
}
