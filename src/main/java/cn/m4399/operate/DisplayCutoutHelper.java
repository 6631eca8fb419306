/*
 * Handles display cutouts. Two overloads delegate to the support.app helper, one method sets a
 * window to extend into short-edge cutouts, and getCutoutSize reports the size of the first cutout
 * through a consumer.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

/**
 * API >= 28，处理刘海屏
 */
class DisplayCutoutHelper {

    void applyImmersive(Activity activity) {
        cn.m4399.operate.support.app.DisplayCutoutHelper.applyCutout(activity);
    }


    void applyImmersive(Dialog dialog) {
        cn.m4399.operate.support.app.DisplayCutoutHelper.applyCutout(dialog);
    }

    void enableCutoutMode(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    void getCutoutSize(final Activity activity, final ResultConsumer<Integer> consumer) {
        final Window window = activity.getWindow();
        if (window == null) {
            consumer.onResult(new ApiResult<>(ApiResult.FAILURE, 0));
            return;
        }
        final View decorView = window.getDecorView();
        // Posted so it runs after the decor view is attached; getRootWindowInsets returns null
        // before that, which would report FAILURE.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // Portrait takes the first rect's width and landscape its height; e.g.
                        // left 400 and right 680 give 280 in portrait.
                        int cutoutSize = OperateCenter.getInstance().getConfig().isPortrait()
                                ? (rects.get(0).right - rects.get(0).left)
                                : (rects.get(0).bottom - rects.get(0).top);
                        consumer.onResult(new ApiResult<>(ApiResult.SUCCESS, cutoutSize));
                        return;
                    }
                }
                // Missing insets or no cutout report FAILURE with 0, the same result as a missing
                // window.
                consumer.onResult(new ApiResult<>(ApiResult.FAILURE, 0));
            }
        });
    }

}
