/*
 * Keeps one process-wide Volley queue and runs GET requests on it. Each request ends in exactly
 * one call on the caller's ResponseListener: the body as a string, or a RequestError wrapping
 * Volley's failure.
 */
package com.elvatix.library.network;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.elvatix.library.network.volley.RequestError;

/**
 * Sends requests on Volley's queue; the answers come back on the main thread.
 */
public class RequestManager {
    /**
     * With NoCache every GET goes to the network; HurlStack sends it over HttpURLConnection.
     */
    private final RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    private RequestManager() {
        // Starts the queue's dispatcher threads; without it, added requests would never run.
        queue.start();
    }

    /**
     * Built on the first getInstance call; class initialization makes that happen once, even
     * across threads.
     */
    private static class Holder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return Holder.INSTANCE;
    }

    public void get(String url, final ResponseListener<String> listener) {
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The wrapper turns Volley's error into an HTTP status or message text for the
                // listener.
                listener.onError(new RequestError(error));
            }
        }));
    }
}
