/*
 * Turns shaking into a click on a view. bindView keeps an accelerometer listener registered while
 * the view is attached to a window. When the reading on the chosen axis exceeds the threshold
 * while the view is shown, it performs the view's click, at most once per two seconds.
 */
package cn.m4399.ad.advert.action;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Clicks a view when the device is shaken along a direction (1: side to side, 2: up and down,
 * 3: back and forth; 0: no shaking) while the view is on screen.
 */
public class ShakeAction implements Serializable {
    /**
     * In m/s²; gravity alone (about 9.8 on one axis) stays below it, so a device lying still never
     * clicks.
     */
    private static final float THRESHOLD = 15f;
    // One shake gives many readings above the threshold; one click is made per interval.
    private static final long SHAKE_INTERVAL = 2000;
    private final int direction;

    public ShakeAction(int direction) {
        this.direction = direction;
    }

    public void bindView(final TextView view) {
        // Direction 0, or any value outside 1 to 3, leaves the view without a sensor listener.
        if (direction < 1 || direction > 3) {
            return;
        }
        final SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        final Sensor accelerometer = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            return;
        }
        final SensorEventListener listener = new SensorEventListener() {
            // Starting one interval in the past lets the first strong reading click at once
            // instead of waiting two seconds.
            private long lastClick = -SHAKE_INTERVAL;

            @Override
            public void onSensorChanged(SensorEvent event) {
                long now = SystemClock.elapsedRealtime();
                if (view.isShown() && now - lastClick > SHAKE_INTERVAL
                        && Math.abs(event.values[direction - 1]) > THRESHOLD) {
                    lastClick = now;
                    view.performClick();
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                sensors.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                sensors.unregisterListener(listener);
            }
        });
        // A view that is already attached gets no attach callback, so it is registered here at
        // once.
        if (view.isAttachedToWindow()) {
            sensors.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }
}
