package cn.m4399.operate.support.component.progress;

import android.widget.ImageView;

import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ResUtils;

/**
 * Helper to show a circular progress drawable in an image view.
 */
public class CircleProgressHelper {
    /**
     * Shape values passed to showProgress.
     */
    public static final int SHAPE_RING = 0;
    public static final int SHAPE_DOT = 1;
    public static final int SHAPE_BAR = 2;

    /**
     * Show a default circular progress.
     *
     * @param spinnerView The image view to host the circular progress.
     */
    public static void showDefault(ImageView spinnerView) {
        showProgress(spinnerView, ResUtils.getColor(ResUtils.getColorId("m4399_color_progress")),
                SHAPE_DOT);
    }

    public static void showProgress(final ImageView spinnerView, int color, int shape) {
        // Built on the app context, so the drawable holds no activity reference.
        CircleProgressDrawable circularProgress = new CircleProgressDrawable(OperateSdk.getAppContext(), spinnerView);
        // Style:
        circularProgress.setShape(shape);

        // A single colour; the drawable takes an array.
        circularProgress.setColors(new int[]{color});
        // Starts animating before it is attached, so the first frame already moves.
        circularProgress.start();
        spinnerView.setImageDrawable(circularProgress);
    }
}
