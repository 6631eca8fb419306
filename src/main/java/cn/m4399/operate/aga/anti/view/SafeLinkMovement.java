/*
 * Shares one LinkMovementMethod, created on the first getInstance call. Its touch handling logs a
 * RuntimeException from the base class instead of letting it escape.
 */
package cn.m4399.operate.aga.anti.view;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement whose touch handling survives a span that fails (e.g. text changed under it).
 */
public class SafeLinkMovement extends LinkMovementMethod {
    private static SafeLinkMovement instance;

    public static SafeLinkMovement getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovement();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Returning false reports the event as not handled by the movement method.
            return false;
        }
    }
}
