/*
 * Receives one request's outcome: the answer, or a RequestError.
 */
package com.elvatix.library.network;

import com.elvatix.library.network.volley.RequestError;

public interface ResponseListener<T> {
    void onResponse(T response);

    void onError(RequestError error);
}
