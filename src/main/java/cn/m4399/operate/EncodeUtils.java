/*
 * Helpers that URL-encode text, Base64-encode text, and join values into one Base64 string.
 */
package cn.m4399.operate;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EncodeUtils {

    public static String urlEncode(String text) {
        try {
            // On UnsupportedEncodingException the error is logged and the input comes back
            // unchanged.
            text = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
        return text;
    }

    public static String base64Encode(CharSequence content) {
        // Uses the platform default charset, '-' and '_' in place of '+' and '/', and no line
        // breaks.
        return Base64.encodeToString(content.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encodeJoined(Object[] values) {
        StringBuilder argsToJoin = new StringBuilder();
        for (Object value : values) {
            // Nulls add nothing and there is no separator, so {"a", null, 7} joins to "a7" before
            // encoding.
            argsToJoin.append(value == null ? "" : String.valueOf(value));
        }

        return base64Encode(argsToJoin.toString());
    }
}
