package cn.m4399.operate;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public class UiUtils {
    /**
     * A string tag on the view overrides its text color; an unparsable tag is logged and falls
     * back to the view's default color.
     */
    public static int resolveTextColor(TextView tv) {
        String tagColor = (String) tv.getTag();
        if (tagColor != null) {
            try {
                return Color.parseColor(tagColor);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return tv.getTextColors().getDefaultColor();
    }

    /**
     * Get the label to be shown.
     *
     * @return The title if it is valid, or else the default title.
     */
    public static String resolveLabel(NegotiationListener listener) {
        // Both null and empty titles fall back to the listener's default string resource.
        String label = listener.getTitle();
        if (TextUtils.isEmpty(label)) {
            label = OperateSdk.getAppContext().getResources().getString(listener.getDefaultTitleRes());
        }
        return label;
    }
}
