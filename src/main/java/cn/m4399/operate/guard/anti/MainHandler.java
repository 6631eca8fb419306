package cn.m4399.operate.guard.anti;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A timer on the main looper: post runs a task once; postDelayed runs it every delay, from one
 * delay on, until remove (of that task) or removeAll takes it back.
 */
class MainHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    void post(Runnable task) {
        handler.post(task);
    }

    void postDelayed(final Runnable task, final long delayMillis) {
        // The task is used as the token, so remove(task) can find the repeating wrapper.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // The next run is set first, so a task that takes itself back ends its series.
                handler.postAtTime(this, task, SystemClock.uptimeMillis() + delayMillis);
                task.run();
            }
        }, task, SystemClock.uptimeMillis() + delayMillis);
    }

    void remove(Runnable task) {
        // Removes the messages whose token is this task, which includes the repeating runs.
        handler.removeCallbacksAndMessages(task);
    }

    void removeAll() {
        // A null token clears everything posted to this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
