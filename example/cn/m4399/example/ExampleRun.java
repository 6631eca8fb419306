/*
 * Starts GameActivity under Robolectric, then waits first for the status text and then for a title
 * starting with "ad mediation". Each wait makes up to 200 passes of 50 ms, about 10 s, and idles
 * the main looper on every pass. It prints each value, whether the wait succeeded or ran out.
 */
package cn.m4399.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs the example game under Robolectric against the stand-in server and prints what init gave. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void start() throws Exception {
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        for (int i = 0; i < 200 && game.status.getText().length() == 0; i++) {
            Thread.sleep(50);
            // Idling runs the callbacks the SDKs posted to the main thread; without it the loop
            // could only time out.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("EXAMPLE: " + game.status.getText());
        for (int i = 0; i < 200 && !String.valueOf(game.getTitle()).startsWith("ad mediation"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("EXAMPLE: " + game.getTitle());
    }
}
