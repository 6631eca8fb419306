package cn.m4399.operate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimeWindowCheckerTest {

    @Test
    public void restrictedOnlyInsideTheConfiguredWindow() {
        Context context = RuntimeEnvironment.getApplication();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis(), hour = 3600 * 1000L;

        setWindow(context, format.format(new Date(now - hour)) + "&" + format.format(new Date(now + hour)));
        assertTrue(TimeWindowChecker.isRestricted(context));

        setWindow(context, format.format(new Date(now + hour)) + "&" + format.format(new Date(now + 2 * hour)));
        assertFalse(TimeWindowChecker.isRestricted(context));
    }

    private static void setWindow(Context context, String window) {
        context.getSharedPreferences("restriction_config", Context.MODE_PRIVATE).edit()
                .putString("normal_time_window", window).commit();
    }
}
