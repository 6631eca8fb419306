package cn.m4399.operate;

/**
 * Base address and signature of the one-key login's config request.
 */
public class RequestSigner {
    private static final String CDN_URL = "https://cdn.sdk.example";

    static String getCdnUrl() {
        return CDN_URL;
    }

    public static String getPackageName3() {
        return OperateSdk.getAppContext().getPackageName();
    }

    /**
     * MD5 of the client id followed by the package name.
     */
    static String sign(String clientId, String packageName) {
        // The two are joined with no separator: client "a1" and package "b.c" hash the string
        // "a1b.c".
        return Md5Utils.stringMd5(clientId + packageName);
    }

    /**
     * MD5 of the operator's access token, the client id, the package name and the username, joined.
     */
    public static String sign(String accessToken, String clientId, String packageName, String username) {
        // joinMd5 receives them in this order; changing the order changes the signature.
        return Md5Utils.joinMd5(new Object[]{accessToken, clientId, packageName, username});
    }
}
