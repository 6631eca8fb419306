package cn.m4399.operate.guard.anti;

import android.view.MotionEvent;

/**
 * Callback receiving raw touch events.
 */
interface TouchListener {
    /**
     * On touch event.
     *
     * @param event The occurred event.
     */
    void onTouch(MotionEvent event);
}
