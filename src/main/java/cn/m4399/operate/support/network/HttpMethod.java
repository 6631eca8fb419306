package cn.m4399.operate.support.network;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A request method: opens a connection to the builder's URL with it, not yet sent.
 */
public enum HttpMethod {
    HEAD;

    public HttpURLConnection connect(RequestBuilder builder) throws IOException {
        // The enum name is the request method, so HEAD sends "HEAD".
        return builder.open(name());
    }
}
