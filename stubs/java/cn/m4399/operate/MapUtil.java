// Stand-in for the payment-security library's string helpers (outside code).
package cn.m4399.operate;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Throws when the text is not a JSON object. */
    public static void checkFormat(String s) throws JSONException {
        new JSONObject(s);
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
