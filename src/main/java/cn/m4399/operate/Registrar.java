/*
 * Adapts activities, dialogs and window parameters to display cutouts, and moves a navigation bar
 * in portrait layouts. Cutout work goes through a DisplayCutoutHelper chosen once at class load,
 * which exists only on Android 9.0 and above. isSupported also requires the notch-compat switch in
 * the OperateCenter config, so every adapt method does nothing when either condition is off. The
 * notch height is cached in a static field that refreshNotchHeight fills and getNotchHeight reads;
 * it stays 0 until a query succeeds.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class Registrar {

    /**
     * Fixed for the life of the process: null below API 28, and the null checks throughout rely on
     * that.
     */
    private static final DisplayCutoutHelper notchImpl = createImpl();
    /**
     * Zero means not yet known, and also stays zero when a device reports no cutout.
     */
    private static int notchHeight = 0;

    /**
     * Apply immersive mode to the activity.
     *
     * @param activity Activity
     */
    public static void adaptActivity(Activity activity) {
        if (isSupported()) {
            notchImpl.applyImmersive(activity);
        }
    }

    private static DisplayCutoutHelper createImpl() {
        // 刘海屏标准方案不支持 Android 9.0 以前的版本。
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? new DisplayCutoutHelper() : null;
    }

    /**
     * Whether the device is supported.
     *
     * @return supported or not.
     */
    public static boolean isSupported() {
        // Reads the config on every call, so toggling compatNotch takes effect immediately for
        // later calls.
        return null != notchImpl && Registrar.isCompatEnabled();
    }

    /**
     * 即使系统支持适配，也要会动态配置是否开启。
     */
    private static boolean isCompatEnabled() {
        return OperateCenter.getInstance().getConfig().compatNotch();
    }

    /**
     * Does not consult the config switch. Without a helper, the consumer receives a FAILURE result
     * carrying 0.
     */
    public static void queryNotchHeight(Activity activity, ResultConsumer<Integer>
            consumer) {
        if (null != notchImpl) {
            notchImpl.getCutoutSize(activity, consumer);
        } else {
            consumer.onResult(new ApiResult<>(ApiResult.FAILURE, 0));
        }
    }

    /**
     * Apply immersive mode to the dialog.
     *
     * @param dialog Dialog
     */
    public static void adaptDialog(Dialog dialog) {
        if (isSupported()) {
            notchImpl.applyImmersive(dialog);
        }
    }

    /**
     * Query the notch height and cache it when it is still unknown.
     */
    public void refreshNotchHeight() {
        // Queries only once a non-zero height is cached; a failed result leaves it at 0, so a
        // later call retries.
        if (isCompatEnabled() && 0 == notchHeight) {
            queryNotchHeight(SessionManager.getInstance().getActivity(), new ResultConsumer<Integer>() {
                @Override
                public void onResult(ApiResult<Integer> ret) {
                    if (ret.isSuccess()) {
                        notchHeight = ret.getData();
                    }
                }
            });
        }
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    public static void adaptLayoutParams(WindowManager.LayoutParams windowParams) {
        if (isSupported()) {
            notchImpl.enableCutoutMode(windowParams);
        }
    }

    /**
     * Applies when the activity requests portrait or the config says portrait. The margin change
     * itself still needs isSupported.
     */
    public static void adaptPortraitActivity(Activity activity) {
        if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                == activity.getRequestedOrientation()
                || OperateCenter.getInstance().getConfig().isPortrait()) {
            Registrar.adjustNavBarMargin(activity.getWindow());
        }
    }

    public static void adaptPortraitDialog(Dialog dialog) {
        if (OperateCenter.getInstance().getConfig().isPortrait()) {
            Registrar.adjustNavBarMargin(dialog.getWindow());
        }
    }

    /**
     * Move the navigation bar down by the status bar height minus 10dp.
     *
     * @param window Window which view can move
     */
    private static void adjustNavBarMargin(Window window) {
        if (isSupported()) {
            // Looks up the m4399_navigation_bar view inside the content view. Windows without it
            // are left unchanged.
            View rootView =
                    window.findViewById(Window.ID_ANDROID_CONTENT)
                            .findViewById(ResUtils.getIdOf("m4399_navigation_bar"));
            if (null != rootView) {
                // The view's parent must supply LinearLayout params, or this cast throws
                // ClassCastException.
                LinearLayout.LayoutParams navParams =
                        (LinearLayout.LayoutParams) rootView
                                .getLayoutParams();

                // Top margin equals the status bar height minus 10dp. For example, a 72 px status
                // bar at density 3 gives 72 − 30 = 42 px.
                navParams.setMargins(0,
                        Registrar.getStatusBarHeight(window.getContext())
                                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                                window.getContext().getResources().getDisplayMetrics()), 0, 0);

                rootView.setLayoutParams(navParams);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name; getDimensionPixelSize
        // throws if the lookup returns id 0.
        int resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
