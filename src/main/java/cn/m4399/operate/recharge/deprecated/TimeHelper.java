package cn.m4399.operate.recharge.deprecated;

import android.content.Context;

import java.util.Calendar;

/**
 * Day bounds for the order history's time formats.
 */
public class TimeHelper {

    /**
     * Midnight of today, in the device's time zone, in milliseconds.
     */
    public static long startOfToday(Context context) {
        // Only the time of day is cleared. The date and the time zone stay as the device has them.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
