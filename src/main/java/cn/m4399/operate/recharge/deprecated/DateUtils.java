/*
 * Compares the device's current time with times parsed in the device's default time zone; a time
 * that fails to parse becomes Long.MAX_VALUE.
 */
package cn.m4399.operate.recharge.deprecated;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time windows of the pay channels, given as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isInPeriod(String start, String end) {
        long now = System.currentTimeMillis();
        // An unparsable start makes this false; an unparsable end leaves only the start check.
        return now >= parse(start) && now <= parse(end);
    }

    public static boolean isInPeriod(String start) {
        return System.currentTimeMillis() >= parse(start);
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
