/*
 * Builds a URL query string from a map, in the map's own iteration order.
 */
package com.elvatix.library.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {
    /**
     * key=value pairs joined by '&', each URL-encoded; a null value is sent empty.
     */
    public static String buildQuery(Map<String, String> parameters) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // '&' goes before every pair but the first; an empty map gives an empty string.
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values both pass through Uri.encode: q mapped to "a b" and x mapped to null
            // give q=a%20b&x=.
            query.append(Uri.encode(entry.getKey())).append('=')
                    .append(entry.getValue() == null ? "" : Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
