// Stand-in for the payment-security library's device database (outside code): the device id and
// suffix stored per api level and channel, the newest row of a key counting.
package cn.m4399.operate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DeviceDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "device";

    public DeviceDbHelper(Context context) {
        super(context, "device_identity.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, device_id TEXT, suffix TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String keyOf(String apiLevel, String channelId) {
        return apiLevel + "_" + channelId;
    }

    public void insertRecord(SQLiteDatabase db, String apiLevel, String channelId, String deviceId,
                             String suffix) {
        ContentValues values = new ContentValues();
        values.put("key", keyOf(apiLevel, channelId));
        values.put("device_id", deviceId);
        values.put("suffix", suffix);
        db.insert(TABLE, null, values);
    }

    /** Deletes the key's rows but its newest. */
    public static void cleanUp(SQLiteDatabase db, String key) {
        db.delete(TABLE, "key = ? AND _id < (SELECT MAX(_id) FROM " + TABLE + " WHERE key = ?)",
                new String[]{key, key});
    }

    public void saveRecord(String apiLevel, String channelId, String deviceId, String suffix) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            insertRecord(db, apiLevel, channelId, deviceId, suffix);
            cleanUp(db, keyOf(apiLevel, channelId));
        } finally {
            db.close();
        }
    }

    public String queryDeviceId(String apiLevel, String channelId) {
        return queryNewest("device_id", apiLevel, channelId);
    }

    public String querySuffix(String apiLevel, String channelId) {
        return queryNewest("suffix", apiLevel, channelId);
    }

    private String queryNewest(String column, String apiLevel, String channelId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, "key = ?",
                new String[]{keyOf(apiLevel, channelId)}, null, null, "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }
}
