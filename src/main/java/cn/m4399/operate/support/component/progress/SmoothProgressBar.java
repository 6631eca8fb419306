/*
 * Horizontal progress bar on a 0 to 100 scale that shows while progress is below 100 and hides at
 * 100, optionally animating to the new value.
 */
package cn.m4399.operate.support.component.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin horizontal page-load bar; it hides itself once the page is complete.
 */
public class SmoothProgressBar extends ProgressBar {
    private static final int MAX = 100;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(MAX);
    }

    public void changeProgress(int progress, boolean animate) {
        setVisibility(progress < MAX ? VISIBLE : GONE);
        if (animate) {
            // Animates from the current value over 200 ms; visibility has already been set from
            // the target, so a target of 100 hides the bar at once.
            ObjectAnimator.ofInt(this, "progress", getProgress(), progress).setDuration(200).start();
        } else {
            setProgress(progress);
        }
    }
}
