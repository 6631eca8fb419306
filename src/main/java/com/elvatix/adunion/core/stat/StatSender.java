/*
 * Fires a GET for one stat URL through the shared RequestManager. The response body is ignored,
 * and an error is only logged with its URL, with no retry.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.library.network.RequestManager;
import com.elvatix.library.network.ResponseListener;
import com.elvatix.library.network.volley.RequestError;
import com.elvatix.library.util.LogUtils;

/**
 * Sends a stat URL and drops the answer.
 */
class StatSender {
    static void send(final String url) {
        RequestManager.getInstance().get(url, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onError(RequestError error) {
                LogUtils.e("StatSender", url + ": " + error.getMessage());
            }
        });
    }
}
