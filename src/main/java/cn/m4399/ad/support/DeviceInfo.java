/*
 * Static helpers that read device, network and location facts from Android system services through
 * the context held by AppContextHolder. Lookups that need READ_PHONE_STATE or location permissions
 * check them through PermissionChecker first and return an empty string or sentinel values when
 * they are missing; the telephony reads also swallow any Throwable. getNetworkType and
 * getNetworkTypeName follow the same connectivity checks, Wi-Fi before mobile, the first giving a
 * number and the second a label, and isWifi is built on the label. getDeviceId chains identifiers,
 * falling back from the telephony id to the Wi-Fi MAC address and then to the Android id.
 */
package cn.m4399.ad.support;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Codes that getNetworkType returns alongside raw TelephonyManager subtypes and -1 for no
     * usable network.
     */
    public static final int NETWORK_MOBILE_UNKNOWN = 17;
    public static final int NETWORK_WIFI = 18;

    /**
     * Every lookup depends on AppContextHolder already holding a context.
     */
    private static Context getContext() {
        return AppContextHolder.getContext();
    }

    public static String getAndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getImei() {
        String imei = "";
        // Without READ_PHONE_STATE the empty default comes back without touching TelephonyManager.
        if (!PermissionChecker.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})) {
            return imei;
        }

        // Throwable is caught so that any failure of the telephony call also yields the empty
        // default.
        try {
            TelephonyManager mc = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (mc != null && mc.getDeviceId() != null) {
                imei = mc.getDeviceId();
            }
        } catch (Throwable e) {
            Logger.debug("Get Imei failed: %s", e.getMessage());
        }

        return imei;
    }

    public static String getImsi() {
        String imsi = "";
        TelephonyManager mc = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (PermissionChecker.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                    && mc != null) {
                imsi = mc.getSubscriberId();
            }
        } catch (Throwable e) {
            Logger.debug("Get Imsi failed: %s", e.getMessage());
        }
        // A permitted call can still give null, which is mapped to an empty string, so this method
        // never returns null.
        return imsi != null ? imsi : "";
    }

    public static String getLocale() {
        Locale locale;
        // From Android N the configuration holds a locale list, of which the first entry is used;
        // the result has the form language_country, for example en_US.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getContext().getResources().getConfiguration().locale;
        }
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static double[] getLocation() {
        // Latitude, longitude and accuracy, each left at -1 when the service, an enabled provider,
        // the permissions or a last-known fix is missing.
        double[] locationArray = new double[]{-1, -1, -1};
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return locationArray;
        }

        List<String> providers = locationManager.getProviders(true);
        if (providers == null) {
            return locationArray;
        }

        String provider;
        // Network location is preferred over GPS when both are enabled; only a cached last-known
        // fix is read and no new update is requested.
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            provider = null;
        }
        // Fine and coarse location permissions are passed together in one check.
        boolean canGetLocation = PermissionChecker.hasPermissions(new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
        if (provider != null && canGetLocation) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                return locationArray;
            }
            locationArray[0] = location.getLatitude();
            locationArray[1] = location.getLongitude();
            locationArray[2] = location.getAccuracy();
        }
        return locationArray;
    }

    /**
     * Unlike getWifiMacAddress, answers an empty string when there is no Wi-Fi manager or
     * connection info.
     */
    public static String getMacAddress2() {
        String macAddress = "";
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return macAddress;
        }
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // A null or empty manufacturer becomes the text unknown.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "unknown";
        }
        return manufacturer;
    }

    public static int getNetworkType() {
        int netType = -1;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one not available, gives -1 before any per-type check.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return netType;
        }

        // Checking wifi
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            // Wi-Fi is tested first, so with Wi-Fi and mobile both up the result is NETWORK_WIFI;
            // connecting counts the same as connected.
            if (state != null
                    && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }

        // Checking mobile
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo == null
                || mobileInfo.getState() == null
                || (mobileInfo.getState() != NetworkInfo.State.CONNECTED
                && mobileInfo.getState() != NetworkInfo.State.CONNECTING)) {
            return netType;
        }
        // For a connected mobile network each listed subtype is returned as its own
        // TelephonyManager value; for example, an LTE link returns NETWORK_TYPE_LTE itself.
        int subType = mobileInfo.getSubtype();
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            // LTE_CA and NR
            case 19:
            case 20:
                netType = mobileInfo.getSubtype();
                break;
            // Other subtypes map to NETWORK_MOBILE_UNKNOWN only when their name matches one of the
            // listed names; otherwise -1 remains although mobile is connected.
            default:
                String subTypeName = mobileInfo.getSubtypeName();
                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                        || subTypeName.equalsIgnoreCase("")
                        || subTypeName.equalsIgnoreCase("")) {
                    netType = NETWORK_MOBILE_UNKNOWN;
                }
                break;
        }

        return netType;
    }

    /**
     * Follows the same decisions as getNetworkType but answers a label; isWifi and the confirm
     * dialog depend on the exact text WIFI, and NO NETWORK covers a missing service as well as no
     * connected network.
     */
    public static String getNetworkTypeName() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "NO NETWORK";
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if ((activeNetInfo == null) || (!activeNetInfo.isAvailable())) {
            return "NO NETWORK";
        }

        // Checking wifi
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null
                    && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                return "WIFI";
            }
        }

        // Checking mobile
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo == null
                || mobileInfo.getState() == null
                || (mobileInfo.getState() != NetworkInfo.State.CONNECTED
                && mobileInfo.getState() != NetworkInfo.State.CONNECTING)) {
            return "NO NETWORK";
        }

        int subType = mobileInfo.getSubtype();
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "";
            // Unlisted subtypes whose name matches none of the listed names fall back to the label
            // MOBILE.
            default:
                String subTypeName = mobileInfo.getSubtypeName();
                if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                        || subTypeName.equalsIgnoreCase("")
                        || subTypeName.equalsIgnoreCase("")) {
                    return "";
                }
                return "MOBILE";
        }
    }

    /**
     * Same pattern as getImsi: permission checked first, Throwable caught, null mapped to an empty
     * string.
     */
    public static String getPhoneNumber() {
        String phoneNo = "";
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (PermissionChecker.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                    && tm != null) {
                phoneNo = tm.getLine1Number();
            }
        } catch (Throwable e) {
            Logger.debug("Get Phone no failed: %s", e.getMessage());
        }
        return phoneNo != null ? phoneNo : "";
    }

    /**
     * Needs no permission check; a missing service or a null operator gives an empty string.
     */
    public static String getSimOperator() {
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String simOperator = tm.getSimOperator();
        return simOperator != null ? simOperator : "";
    }

    /**
     * Tries identifiers in order: telephony device id, then Wi-Fi MAC address, then Android id.
     */
    public static String getDeviceId() {
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (PermissionChecker.hasPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                    && tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Throwable e) {
            Logger.warn("Get device id failed: %s", e.getMessage());
        }

        // A numeric id is kept only if it is not all zeros, so 000000000000000 parses to 0 and
        // falls through; a non-numeric id is kept unless it contains unknown.
        if (!TextUtils.isEmpty(deviceId)) {
            if (deviceId.matches("[0-9]+")) {
                if (Long.parseLong(deviceId) != 0) {
                    return deviceId;
                }
            } else if (!deviceId.contains("unknown")) {
                return deviceId;
            }
        }

        // Reached when the permission is missing, the telephony call failed or its id was
        // rejected.
        String macAddress = getWifiMacAddress();
        String androidId = "" + Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        if (macAddress == null || TextUtils.isEmpty(macAddress) || "".equals(macAddress)) {
            return androidId;
        }
        // Colons are stripped only for the digit test; the returned MAC keeps them, and a MAC with
        // hex letters fails the test and is returned as it is.
        String macAddress2 = macAddress.replaceAll(":", "");
        // An all-zero MAC address, or the fixed one that Android 6 and later answer, is not usable:
        // fall back to the Android id
        if (macAddress2.matches("[0-9]+")) {
            if (Long.parseLong(macAddress2) == 0 || "020000000000".equals(macAddress2)) {
                return androidId;
            }
        }
        return macAddress;
    }

    /**
     * Unlike getMacAddress2, answers null when the Wi-Fi manager or connection info is missing,
     * which getDeviceId treats as no MAC.
     */
    private static String getWifiMacAddress() {
        WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            }

        }
        return null;
    }

    public static String getWifiSsid() {
        String ssid = "";
        try {
            // Levels above 28 also enter this branch, but only level 27 reads anything here, so
            // for them the empty default is returned.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                    // 8.1 by conn
                    ConnectivityManager connManager = (ConnectivityManager) getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (connManager != null) {
                        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                        if (networkInfo.isConnected()) {
                            if (networkInfo.getExtraInfo() != null) {
                                ssid = networkInfo.getExtraInfo().replaceAll("\"", "");
                            }
                        }
                    }
                }
            } else {
                WifiManager wifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    // 8.0 or less, and 9, by info.getSSID()
                    if (Build.VERSION.SDK_INT < 19) {
                        ssid = info.getSSID();
                    } else {
                        ssid = info.getSSID().replaceAll("\"", "");
                    }
                }
            }
            return ssid;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * True only for the exact label WIFI, that is, when Wi-Fi is connected or connecting.
     */
    public static boolean isWifi() {
        String netType = DeviceInfo.getNetworkTypeName();
        return "WIFI".equals(netType);
    }

    /**
     * Keeps the first five characters of longer strings and answers empty otherwise: abcdefg gives
     * abcde, while abcde or null give an empty string.
     */
    public static String truncate(String s) {
        if (null != s && s.length() > 5) {
            return s.substring(0, 5);
        } else {
            return "";
        }
    }
}
