package cn.m4399.operate;

/**
 * Base address and signature of the one-key login's config request.
 */
class RequestSigner {
    private static final String CDN_URL = "https://cdn.sdk.example";

    static String getCdnUrl() {
        return CDN_URL;
    }

    static String getPackageName3() {
        return OperateSdk.getAppContext().getPackageName();
    }

    /**
     * MD5 of the client id followed by the package name.
     */
    static String sign(String clientId, String packageName) {
        return Md5Utils.stringMd5(clientId + packageName);
    }
}
