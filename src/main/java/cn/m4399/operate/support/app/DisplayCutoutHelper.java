/*
 * Lets a window whose theme sets windowFullscreen draw into the short-edge display cutout area on
 * API 28 and above. Both public entry points pass their window to one shared routine. That routine
 * checks the theme flag, then switches the window to short-edges cutout mode and asks for a stable
 * fullscreen layout.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayCutoutHelper {
    /**
     * Activity CutoutDisplay
     */
    public static void applyCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            applyCutoutMode(activity.getWindow());
        }
    }

    private static void applyCutoutMode(Window window) {
        // The version check repeats the callers' guard. A null window, such as a dialog that has
        // none yet, or a theme that is not fullscreen leaves the window unchanged.
        if (Build.VERSION.SDK_INT >= 28 && (window != null) && hasFullscreenTheme(window)) {
            final WindowManager.LayoutParams attr = window.getAttributes();
            attr.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attr);
            // These flags let content extend behind the status bar while the reported insets stay
            // as if the system bars were shown.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Dialog CutoutDisplay
     */
    public static void applyCutout(Dialog dialog) {
        if (Build.VERSION.SDK_INT >= 28) {
            applyCutoutMode(dialog.getWindow());
        }
    }

    private static boolean hasFullscreenTheme(Window window) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = window.getContext().getTheme();
        theme.obtainStyledAttributes(new int[]{android.R.attr.windowFullscreen})
                .getValue(0, typedValue);

        // Only a boolean-typed attribute counts. If the theme does not define windowFullscreen,
        // the value is not a boolean and the result is false.
        if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
            return typedValue.data != 0;
        } else {
            return false;
        }
    }
}
