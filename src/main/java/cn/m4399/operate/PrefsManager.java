package cn.m4399.operate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's small values kept on the device: one default store for the static calls, and named
 * stores through of(name).
 */
public class PrefsManager {
    private static final String DEFAULT_NAME = "m4399_ope_prefs";

    private final SharedPreferences prefs;

    private PrefsManager(String name) {
        // Each call opens the store by name on the application context; of() makes a new wrapper
        // every time.
        prefs = OperateSdk.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PrefsManager of(String name) {
        return new PrefsManager(name);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * The value is written once apply() or commit() is called on the returned editor.
     */
    public SharedPreferences.Editor put(String key, String value) {
        return prefs.edit().putString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return of(DEFAULT_NAME).prefs.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // The static setters apply right away, unlike put and putFloat, which leave the write to
        // the caller.
        of(DEFAULT_NAME).prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return of(DEFAULT_NAME).prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        of(DEFAULT_NAME).prefs.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * As with put, nothing is written until the caller applies the returned editor.
     */
    public SharedPreferences.Editor putFloat(String key, float value) {
        return prefs.edit().putFloat(key, value);
    }

    // Values kept in properties files are stored Base64-encoded (UTF-8).
    static String encode(String text) {
        // UTF-8 on both sides, so non-ASCII text comes back unchanged through decode.
        return Base64Codec.encode(text.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    static String decode(String text) {
        // text must be something encode produced; the bytes are read back as UTF-8.
        return new String(Base64Codec.decode(text), java.nio.charset.Charset.forName("UTF-8"));
    }
}
