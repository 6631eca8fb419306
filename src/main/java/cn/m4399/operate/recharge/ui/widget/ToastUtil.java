/*
 * Shows messages through one shared toast, which later calls reuse. The toast is hidden after a
 * delay in milliseconds chosen by the caller.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static Handler handler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };


    public static void showToast(Context context, String message, int hideDelay) {
        // Dropping the pending hide first stops an earlier, shorter delay from cutting off the new
        // message.
        handler.removeCallbacks(hideRunnable);
        if (toast != null) {
            toast.setText(message);
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        }

        handler.postDelayed(hideRunnable, hideDelay);
        toast.show();
    }

    public static void showToastRes(Context context, int message, int hideDelay) {
        showToast(context, context.getResources().getString(message), hideDelay);
    }
}
