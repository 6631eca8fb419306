/*
 * Shows short toasts and starts activities through the SDK's application context, so callers need
 * no activity; showRes and showText only forward to show.
 */
package cn.m4399.operate;

import android.content.Intent;
import android.widget.Toast;

/**
 * Short toasts and intents started from the application context.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(OperateSdk.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String text) {
        Toast.makeText(OperateSdk.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }

    /**
     * From a non-activity context, Android expects FLAG_ACTIVITY_NEW_TASK on the intent.
     */
    public static void startActivity(Intent intent) {
        OperateSdk.getAppContext().startActivity(intent);
    }
}
