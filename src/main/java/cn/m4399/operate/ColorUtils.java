package cn.m4399.operate;

import android.widget.TextView;

/**
 * Colours taken from the views that show them.
 */
public class ColorUtils {
    /** The link colour of the view's theme. */
    public static int linkColor(TextView view) {
        // The colour of the default state, not of pressed or focused.
        return view.getLinkTextColors().getDefaultColor();
    }
}
