package cn.m4399.operate;

import android.content.Context;

/**
 * UMID 单例缓存管理类
 * 
 */
public class UmidCache {
    private static final String PREFS_NAME = "xxxwww_v2";
    private static final String KEY_UMID = "umidtk";
    /**
     * Empty until saveUmid stores a non-empty value.
     */
    private static volatile String cachedUmid = "";
    private static volatile boolean umidInitialized = false;

    /**
     * 获取 UMID（单例模式）
     * 
     * @param context 上下文
     * @return UMID 字符串，如果获取失败则返回空字符串
     */
    public static synchronized String getUmid(Context context) {
        // Returns only the cached value; context is not used and nothing is loaded.
        return cachedUmid;
    }

    /**
     * 获取指定类型的 UMID
     * 
     * @param context 上下文
     * @param type 类型标识
     * @return UMID 字符串
     */
    public static String getUmidForType(Context context, int type) {
        // Always empty, whatever the type.
        return "";
    }

    /**
     * 解析 UMID（如果缓存的为空或无效，则重新获取）
     * 
     * @param context 上下文
     * @param cachedUmid 缓存的 UMID
     * @return 解析后的 UMID
     */
    private static String resolveUmid(Context context, String cachedUmid) {
        String resolvedUmid = cachedUmid;

        // An empty value or the all-zero value counts as unset and triggers the native lookup.
        if (MapUtil.isEmpty(resolvedUmid) || MapUtil.isEqual(resolvedUmid, "000000000000000000000000")) {
            String nativeUmid = UmidProvider.getUmid(context);
            // Values containing '?' are discarded. The result is never null.
            if (nativeUmid != null && nativeUmid.contains("?")) {
                nativeUmid = "";
            }
            resolvedUmid = MapUtil.isEmpty(nativeUmid) ? "" : nativeUmid;
        }

        return resolvedUmid;
    }

    /**
     * 保存 UMID
     * 
     * @param context 上下文
     * @param umid UMID 字符串
     */
    private static synchronized void saveUmid(Context context, String umid) {
        // Empty values are neither saved nor cached, so the previous cache stays.
        if (MapUtil.isNotEmpty(umid)) {
            PrefsManager.of(PREFS_NAME).put(KEY_UMID, umid).apply();
            cachedUmid = umid;
        }
    }
}
