/*
 * Builds and memoizes a single DeviceInfo for the process. getOrCreate returns the cached record,
 * or builds one from the uid cache file plus the hardware ids. Each new record is stamped with the
 * current time and an Adler32 checksum over its fields. A build needs a non-empty uid file;
 * otherwise it returns null, and the next call tries again.
 */
package cn.m4399.operate;

import android.content.Context;

import java.util.zip.Adler32;

public class DeviceInfoCache {
    static final Object lock = new Object();
    private static DeviceInfo cachedInfo;

    static long computeChecksum(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            // The checksum input joins cacheContent, androidId, timestamp, serial number and
            // deviceId in this order. Reordering or adding a field changes every checksum.
            String param = String.format("%s%s%s%s%s", deviceInfo.getCacheContent(),
                    deviceInfo.getAndroidId(), deviceInfo.getTimestamp(), deviceInfo.getSerialNumber(),
                    deviceInfo.getDeviceId());
            if (!StringUtils.isEmpty(param)) {
                Adler32 digest = new Adler32();
                digest.reset();
                digest.update(param.getBytes());
                return digest.getValue();
            }
        }
        return 0;
    }

    public static synchronized DeviceInfo getOrCreate(Context context) {
        // 判断deviceInfo是否已存在
        if (cachedInfo != null) {
            return cachedInfo;
        }
        // 如果不存在，创建deivce
        cachedInfo = context != null ? createDeviceInfo(context) : null;
        // A null context or a failed build stores null here, so later calls retry the build
        // instead of keeping the failure.
        return cachedInfo;
    }

    /**
     * 生成设备标志：cacheContent/androidID
     */
    private static DeviceInfo createDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }
        synchronized (lock) {
            UidCacheFile cacheUid = UidCacheFile.getInstance(context);

            // 读取本地缓存内容
            String cacheUidContent = cacheUid.read();
            if (StringUtils.isEmpty(cacheUidContent)) {
                return null;
            }

            // Only one trailing newline is removed, so "abc\n\n" becomes "abc\n".
            if (cacheUidContent.endsWith("\n"))
                cacheUidContent = cacheUidContent.substring(0,
                        cacheUidContent.length() - 1);

            DeviceInfo deviceInfo = new DeviceInfo();

            long timestamp = System.currentTimeMillis();
            String androidId = HardwareIds.getAndroidId(context);
            String serialNumber = HardwareIds.getSerialNumber(context);

            deviceInfo.setAndroidId(androidId);
            deviceInfo.setDeviceId(androidId);
            deviceInfo.setTimestamp(timestamp);
            deviceInfo.setSerialNumber(serialNumber);
            deviceInfo.setCacheContent(cacheUidContent);
            deviceInfo.setChecksum(computeChecksum(deviceInfo));
            return deviceInfo;
        }
    }
}
