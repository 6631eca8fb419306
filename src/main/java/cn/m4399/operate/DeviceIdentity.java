/*
 * Holds one process-wide device id and suffix, loaded from a DeviceDbHelper record keyed by the
 * API level and channel id that DeviceInfo reports. getInstance builds the singleton on its first
 * call and generates a suffix when none is stored. It then writes the pair back, so later calls
 * reuse the same values. The other private helpers write records for the same API level and
 * channel through the same helper class.
 */
package cn.m4399.operate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public final class DeviceIdentity {

    public String deviceId;
    public String deviceSuffix;

    private DeviceIdentity() {

    }

    private void setDeviceId(String mClientId) {
        this.deviceId = mClientId;
    }

    private String getDeviceId() {
        return deviceId;
    }

    private String getDeviceSuffix() {
        return deviceSuffix;
    }

    private boolean isDeviceIdEmpty() {
        return TextUtils.isEmpty(deviceId);
    }

    /**
     * Inserts an empty id and suffix for the current API level and channel, then calls cleanUp
     * with the key built from that same pair. Exceptions are swallowed, and the database is closed
     * before the helper.
     */
    private static void resetDatabase() {
        Context context = OperateSdk.getAppContext();
        String apiLevel = DeviceInfo.get(context).getApiLevel();
        String channelId = DeviceInfo.get(context).getChannelId();
        DeviceDbHelper dbHelper = new DeviceDbHelper(context);
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();
            dbHelper.insertRecord(database, apiLevel, channelId, "", "");
            DeviceDbHelper.cleanUp(database, DeviceDbHelper.keyOf(apiLevel, channelId));
        } catch (Exception e) {
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        dbHelper.close();
    }

    /**
     * Takes the hex form of the current time in milliseconds and keeps its last 10 characters; for
     * example, 0x18f2a3b4c5d (11 digits) becomes 8f2a3b4c5d.
     */
    private static String generateSuffix() {
        String tmpSuffix = Long.toHexString(System.currentTimeMillis());
        if (tmpSuffix.length() > 10) {
            tmpSuffix = tmpSuffix.substring(tmpSuffix.length() - 10);
        }
        return tmpSuffix;
    }

    private void persist(Context context) {
        DeviceDbHelper databaseHelper = new DeviceDbHelper(context);
        try {
            databaseHelper.saveRecord(DeviceInfo.get(context).getApiLevel(),
                    DeviceInfo.get(context).getChannelId(), deviceId, deviceSuffix);
        } catch (Exception e) {
        } finally {
            databaseHelper.close();
        }
    }

    private void setDeviceSuffix(String deviceSuffix) {
        this.deviceSuffix = deviceSuffix;
    }

    private static DeviceIdentity instance;

    /**
     * Synchronized, so concurrent first calls build only one instance. The save runs even when the
     * stored id is empty, which persists a newly generated suffix.
     */
    public synchronized static DeviceIdentity getInstance() {
        if (instance == null) {
            instance = new DeviceIdentity();

            Context context = OperateSdk.getAppContext();
            DeviceDbHelper dbHelper = new DeviceDbHelper(context);
            String apiLevel = DeviceInfo.get(context).getApiLevel();
            String channelId = DeviceInfo.get(context).getChannelId();
            instance.deviceId = dbHelper.queryDeviceId(apiLevel, channelId);
            instance.deviceSuffix = dbHelper.querySuffix(apiLevel, channelId);
            if (TextUtils.isEmpty(instance.deviceSuffix)) {
                instance.deviceSuffix = generateSuffix();
            }
            dbHelper.saveRecord(apiLevel, channelId, instance.deviceId, instance.deviceSuffix);
        }
        return instance;
    }
}
