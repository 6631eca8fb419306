/*
 * A button that turns itself back on three seconds after being disabled through setEnabled(false),
 * using a delayed handler message. setEnabledImmediately and disableImmediately change the state
 * without scheduling that message.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

public class TimedEnabledButton extends Button {

    private static final int WHAT_ENABLE = 0;
    private static final int DELAY_MS = 3000;

    /**
     * The handler uses the looper of the thread that created the button. Returning false lets the
     * handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == WHAT_ENABLE) {
                setEnabled(true);
            }

            return false;
        }
    });

    public TimedEnabledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimedEnabledButton(Context context) {
        super(context);
    }


    /**
     * Set the state of the button without the delayed re-enable of `setEnabled`.
     *
     * @param enabled button state
     * @see #disableImmediately()
     */
    public void setEnabledImmediately(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // re-enable the button after 3 seconds
        if (!enabled) {
            // Earlier pending messages are not removed, so each disable schedules its own
            // re-enable. A pending message still fires after a later disableImmediately.
            mHandler.sendEmptyMessageDelayed(WHAT_ENABLE, DELAY_MS);
        }
    }

    /**
     * Disable button immediately.
     */
    public void disableImmediately() {
        super.setEnabled(false);
    }
}
