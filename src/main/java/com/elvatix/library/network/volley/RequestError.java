package com.elvatix.library.network.volley;

import com.android.volley.VolleyError;

/**
 * A failed request: no answer, or an answer with an error status.
 */
public class RequestError extends VolleyError {
    /**
     * Message precedence: "HTTP 404" when a response came back, else Volley's message, else its
     * toString. The original error is kept as the cause.
     */
    public RequestError(VolleyError error) {
        super(error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode
                : error.getMessage() != null ? error.getMessage() : error.toString(), error);
    }
}
