/*
 * Holds one HTTP request's URL, body, content type, headers, parameters and cache flag, starting
 * as form-urlencoded with empty headers and parameters. equals compares body and URL; hashCode
 * mixes the "id" parameter with the URL.
 */
package cn.m4399.operate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public final class HttpRequest extends TaskHolder {
    private byte[] body;
    private boolean cacheable;
    private String url;
    private String contentType;

    private Map<String, String> params;
    private ArrayList<Header> headers;

    public HttpRequest(String url) {
        this.url = url;
        this.headers = new ArrayList();
        this.params = new HashMap();
        this.contentType = "application/x-www-form-urlencoded";
    }

    public final void setBody(byte[] body) {
        this.body = body;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (HttpRequest.class != obj.getClass()) {
            return false;
        }
        HttpRequest httpRequest = (HttpRequest) obj;
        // Byte arrays are compared with Object.equals, i.e. by reference, so two requests with
        // equal bytes in different arrays are unequal.
        if (this.body == null) {
            if (httpRequest.body != null) {
                return false;
            }
        } else if (!this.body.equals(httpRequest.body)) {
            return false;
        }
        if (this.url == null) {
            if (httpRequest.url != null) {
                return false;
            }
            return true;
        } else if (this.url.equals(httpRequest.url)) {
            return true;
        } else {
            return false;
        }
    }

    public final boolean isCacheable() {
        return this.cacheable;
    }

    public final void addHeader(Header header) {
        this.headers.add(header);
    }

    public final String getContentType() {
        return this.contentType;
    }

    /**
     * Returns the live list; changes made through it change this request.
     */
    public final ArrayList<Header> getHeaders() {
        return this.headers;
    }

    public final byte[] getBody() {
        return this.body;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    /**
     * Example: id "7" (hash 55) gives (55 + 31) * 31 = 2666 plus the URL hash; without an id it is
     * 31 plus the URL hash, and a null URL adds 0.
     */
    public final int hashCode() {
        int idHash = 1;
        int urlHash = 0;
        if (this.params != null && this.params.containsKey("id")) {
            idHash = this.params.get("id").hashCode() + 31;
        }
        int result = idHash * 31;
        if (this.url != null) {
            urlHash = this.url.hashCode();
        }
        return result + urlHash;
    }

    /**
     * Recreates the map if it is null before storing; a repeated key replaces the earlier value.
     */
    public final void putParam(String key, String value) {
        if (this.params == null) {
            this.params = new HashMap();
        }
        this.params.put(key, value);
    }

    public final String toString() {
        return String.format("Url : %s,HttpHeader: %s", this.url, this.headers);
    }

    /**
     * Returns null both for a missing key and when there is no map.
     */
    public final String getParam(String key) {
        if (this.params == null) {
            return null;
        }
        return (String) this.params.get(key);
    }
}
