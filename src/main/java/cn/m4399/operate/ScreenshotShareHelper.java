/*
 * Watches the device's image collections and offers a share banner when a screenshot is reported.
 * Content observers on internal and external media post to a main-thread Handler, which opens the
 * banner when a message carries a screenshot path. The banner can open a share dialog held in a
 * field, so a new one is made only when none is showing, or it can set a stored flag that silences
 * all later banners.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import cn.m4399.operate.component.BannerBubble;

public class ScreenshotShareHelper {

    public static final String NEVER_DISTURB_KEY = "KEY_NEVER_DISTURB";
    private ShareScreenshotDialog shareDialog;

    public void registerScreenshotObserver(final Activity activity) {
        // Bound to the main looper so banner and dialog work runs on the UI thread, whichever
        // thread sends the message.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 2002 and a non-empty path open a banner; every message
                // still goes to the base handler.
                if (msg.what == 2002) {
                    String path = msg.getData().getString("CAPTURE_SCREEN_PATH_KEY");
                    if (!TextUtils.isEmpty(path)) {
                        showShareBanner(path);
                    }
                }
                super.handleMessage(msg);
            }
        };
        // 内部储存
        final ScreenshotObserver insideObserver = new ScreenshotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, handler);
        // 外部存储
        final ScreenshotObserver outsideObserver = new ScreenshotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, handler);
        if (!ActivityUtils.isAlive(activity)) {
            return;
        }
        // From Android 10 on, changes on child URIs of the image collections also reach the
        // observers.
        boolean notifyForDescendants = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // 注册关于内部存储内容变化的监听
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                notifyForDescendants,
                insideObserver);
        // 注册关于外部存储内容变化的监听
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                notifyForDescendants,
                outsideObserver);
    }

    private void showShareBanner(final String path) {

        // Once the never-disturb flag is stored, no banner is built at all.
        if (PrefsManager.getBoolean(NEVER_DISTURB_KEY, false)) {
            return;
        }

        final BannerBubble bubble = BannerBubble.create();
        View bannerView = OperateSdk.inflateLayout(ResUtils.getLayoutId("m4399_ope_banner_share_screenshot"));

        final Activity activity = SessionManager.getInstance().getActivity();

        // The never-disturb option and its divider appear only after the stored close counter
        // reaches 3; INVISIBLE keeps their layout space otherwise.
        int neverDisturbVisible = PrefsManager.getInt("KEY_CLOSE_COUNTER", 0) >= 3 ? View.VISIBLE : View.INVISIBLE;

        bannerView.findViewById(ResUtils.getViewId("m4399_ope_id_tv_never_disturb")).setVisibility(neverDisturbVisible);
        bannerView.findViewById(ResUtils.getViewId("m4399_ope_id_divider_h")).setVisibility(neverDisturbVisible);

        bubble.setView(bannerView)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the activity again at click time, since the one taken when the
                        // banner was built may have finished.
                        final Activity activity = SessionManager.getInstance().getActivity();
                        if (!ActivityUtils.isAlive(activity)) {
                            return;
                        }
                        // A new dialog is created for the current activity and the newest
                        // screenshot path unless one is already showing.
                        if (shareDialog == null || !shareDialog.isShowing()) {
                            shareDialog = new ShareScreenshotDialog(activity, path);
                        }
                        if (!shareDialog.isShowing()) {
                            shareDialog.show();
                        }
                        bubble.dismiss();
                    }
                }).setNegativeCountdown(null, 3000L, true)
                .setViewClickListener(ResUtils.getViewId("m4399_ope_id_tv_never_disturb"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the flag checked at the top of this method, so later screenshots
                        // produce no banner.
                        PrefsManager.putBoolean(NEVER_DISTURB_KEY, true);
                        bubble.dismiss();
                    }
                })
                .setX(OperateCenter.getInstance().getConfig().isPortrait()
                        ? 0
                        : Registrar.getStatusBarHeight(activity))
                .show(true);
    }
}
