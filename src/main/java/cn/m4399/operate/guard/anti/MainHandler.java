package cn.m4399.operate.guard.anti;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper; remove and removeAll take back what was posted to it.
 */
class MainHandler extends Handler {
    MainHandler() {
        super(Looper.getMainLooper());
    }

    void remove(Runnable task) {
        removeCallbacks(task);
    }

    void removeAll() {
        removeCallbacksAndMessages(null);
    }
}
