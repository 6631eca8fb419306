/*
 * Makes the Apache HTTP client keep every pooled connection alive for a fixed 180000 ms (three
 * minutes), whatever the response or context.
 */
package cn.m4399.operate;

import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class FixedKeepAliveStrategy implements ConnectionKeepAliveStrategy {

    final HttpClientHolder owner;

    FixedKeepAliveStrategy(HttpClientHolder opeRequester) {
        owner = opeRequester;
    }

    @Override
    public long getKeepAliveDuration(HttpResponse httpResponse, HttpContext httpContext) {
        return 180000L;
    }

}
