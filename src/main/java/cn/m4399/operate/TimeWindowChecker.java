/*
 * Decides whether the current time falls in a restricted window. The window from RestrictionConfig
 * for the context is checked first, then each entry of DefaultTimeWindows. Each window is a
 * "start&end" string in yyyy-MM-dd HH:mm:ss. Each inWindow call draws one random delay of up to a
 * day and adds it to the end of every window it checks.
 */
package cn.m4399.operate;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class TimeWindowChecker {

    /**
     * 当前时间是否处于受限时间段内
     *
     * @param context
     *            上下文
     * @return true 当前时间在任一时间段内,否则 false
     */
    public static boolean isRestricted(Context context) {
        List<String> startEndTime = new ArrayList<String>();

        String normalTime = RestrictionConfig.getNormalTimeWindow(context);
        startEndTime.add(normalTime);

        if (inWindow(startEndTime)) {
            return true;
        }

        // DefaultTimeWindows is iterated as a list of the same "start&end" strings.
        if (inWindow(new DefaultTimeWindows())) {
            return true;
        }

        return false;
    }

    /**
     * 当前时间点是否在时间段内.
     *
     * @param timeWindows
     *            时间段.格式:startTime&endTime (yyyy-MM-dd HH:mm:ss);前一时间点必须在后一时间点之前.
     * @return true 当前时间在时间段,否则反之
     */
    private static boolean inWindow(List<String> timeWindows) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing, so an out-of-range field such as month 13 throws instead of rolling
        // over.
        format.setLenient(false);

        // Math.random() lies in [0,1), so the delay is 0 to 86399 seconds. For example 0.5 gives
        // 43200, so an end at 10:00:00 acts as 22:00:00 the same day.
        int xInterval = (int) (Math.random() * 24 * 60 * 60) * 1; // 均匀分布，随机一天内的一个时间段作为延迟时间
        try {
            // A parse failure on any entry ends the whole loop through the catch. Later entries
            // are then not checked, and the method returns false.
            for (String range : timeWindows) {
                String[] dates = range.split("&");
                if (dates == null || dates.length != 2) {
                    continue;
                }

                Date now = new Date();
                Date startDate = format.parse(dates[0] + "");
                Date endDate = format.parse(dates[1] + "");

                // 截止时间+延迟时间date
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                calendar.add(Calendar.SECOND, xInterval);
                Date endDateRandom = calendar.getTime();

                // Both bounds are exclusive: a time exactly at start, or exactly at the delayed
                // end, is not inside.
                if (now.after(startDate) && now.before(endDateRandom)) {
                    return true;
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }
}
