package com.elvatix.adunion.error;

/**
 * The error texts the ad formats hand to the app.
 */
public class AdErrors {
    /**
     * @param adType the format, e.g. "Splash"
     */
    public static String format(String adType, String message) {
        return adType + " ad error: " + message;
    }

    /**
     * ("Splash", 40001, "no fill") gives "Splash ad error 40001: no fill".
     */
    public static String format(String adType, int code, String message) {
        return adType + " ad error " + code + ": " + message;
    }

    public static String missingSdk(String className) {
        return "the ad SDK is missing, class not found: " + className;
    }

    public static String platformNotFound(String platformId) {
        return "Not support the ad platform " + platformId;
    }
}
