/*
 * Holds one device's identifiers, its creation timestamp and a checksum. The setters are
 * package-private, so only code in this package, such as DeviceInfoCache, fills them. Strings
 * start empty and numbers start at zero.
 */
package cn.m4399.operate;

public class DeviceInfo {
    // 设备唯一id
    private String deviceId = "";

    // 设备硬件序列号
    private String serialNumber = "";

    // 恢复出厂设置后的设备唯一id
    private String androidId = "";

    // 本地存储的cacheContent
    private String cacheContent = "";

    // 生成的时间
    private long timestamp = 0;

    // 校验位
    private long checksum = 0;

    void setChecksum(long checksum) {
        this.checksum = checksum;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCacheContent() {
        return cacheContent;
    }

    long getTimestamp() {
        return timestamp;
    }

    public String getAndroidId() {
        return androidId;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    void setCacheContent(String cacheContent) {
        this.cacheContent = cacheContent;
    }

    // DeviceIdentity keys its record by the api level and the channel of this device's info
    static DeviceInfo get(android.content.Context context) {
        DeviceInfo info = DeviceInfoCache.getOrCreate(context);
        // Callers never receive null. When the cache cannot build a record, they get a fresh
        // instance with empty strings and zero values, and the cache stays empty.
        return info != null ? info : new DeviceInfo();
    }

    String getApiLevel() {
        // Renders SdkInfo.apiLevel as decimal text.
        return String.valueOf(SdkInfo.apiLevel);
    }

    String getChannelId() {
        // Reads the channel from TokenCache on every call instead of storing it in a field.
        return TokenCache.getChannel();
    }
}
