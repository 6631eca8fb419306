/* Stand-in for the outside download engine (com.ss.android), which no registry serves: the answer of one HTTP request. */
package com.ss.android.download.api.config;

public interface HttpCallback {
    void onResponse(String body);

    void onError(Throwable throwable);
}
