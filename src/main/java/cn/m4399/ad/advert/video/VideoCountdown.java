/*
 * Posts a tick to the main thread each second, adding 1000 ms to the elapsed time and redrawing
 * the remaining whole seconds, until it reaches the duration and calls onFinish once. Pause and
 * resume only drop and reschedule ticks; stop ends counting for good.
 */
package cn.m4399.ad.advert.video;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts a video's seconds down in a text view, a tick a second, and tells when it ends.
 */
public abstract class VideoCountdown {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView timerText;
    private final int duration;
    private int elapsed;
    private boolean started;
    private boolean stopped;
    private boolean finished;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += 1000;
            show();
            // Reports whole seconds elapsed, 1 after the first tick.
            onTick(elapsed / 1000);
            if (elapsed >= duration) {
                finished = true;
                onFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public VideoCountdown(TextView timerText, int duration) {
        this.timerText = timerText;
        this.duration = duration;
    }

    public void start() {
        if (!started) {
            started = true;
            show();
        }
        // Calling start again acts as resume.
        resume();
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (started && !stopped && !finished) {
            handler.removeCallbacks(tick);
            // Removing first keeps a repeated resume from queuing two ticks; each resume waits a
            // full second for the next tick.
            handler.postDelayed(tick, 1000);
        }
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        stop();
    }

    /**
     * Started and neither stopped nor at its end.
     */
    public boolean isCounting() {
        return started && !stopped && elapsed < duration;
    }

    protected void onTick(int seconds) {
    }

    public abstract void onFinish();

    private void show() {
        // Rounds the remaining time up: a duration of 15500 shows 16 at 0 elapsed and 1 at 15000
        // elapsed.
        timerText.setText(String.valueOf(Math.max(0, (duration - elapsed + 999) / 1000)));
    }
}
